/*
 * Shows short messages with android.widget.Toast (always on the main thread, with the
 * application context), plus the small text and UI chores the callers file under the same name:
 * HTML formatting, opening a URL, hiding the keyboard, display forms of names.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evletra.base.BaseApplication;

import java.util.Locale;

public final class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showTextToast(String text) {
        show(text);
    }

    public static void showError(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showMessage(int resId) {
        show(resId);
    }

    public static void showRes(int resId, int duration) {
        Context context = BaseApplication.instance();
        if (context == null) {
            return;
        }
        show(context.getString(resId), duration);
    }

    /** Empty or null text shows nothing. */
    public static void show(String text, int duration) {
        final Context context = BaseApplication.instance();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(context, text, duration).show());
        }
    }

    public static Spanned formatHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** Opens the URL in whatever app handles it; an empty URL or no handler does nothing. */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("ToastUtils", "openUrl " + url, e);
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The nickname as shown in lists: trimmed, never null. */
    public static String formatNickName(String nickName) {
        return nickName == null ? "" : nickName.trim();
    }

    /**
     * A country name given in English, shown in the device language when the platform knows the
     * country (e.g. "Germany" becomes "Deutschland" on a German device); any other text is
     * returned as it is.
     */
    public static String localize(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        for (String code : Locale.getISOCountries()) {
            Locale country = new Locale("", code);
            if (name.equalsIgnoreCase(country.getDisplayCountry(Locale.ENGLISH))) {
                return country.getDisplayCountry(Locale.getDefault());
            }
        }
        return name;
    }

    /**
     * Form in which an upload token is stored. The stored value is read back and used as the
     * token unchanged, so it is kept as given (null becomes "").
     */
    public static String encode(String token) {
        return token == null ? "" : token;
    }
}
