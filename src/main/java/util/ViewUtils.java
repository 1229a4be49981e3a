/*
 * View and collection chores: sizes and margins, a rounded colour background, empty checks and
 * lenient number parsing, Rx disposal, and the ring feedback of a call (the default ringtone,
 * looped while an outgoing call rings, stopped when it connects, closes or is dismissed).
 */
package util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.evletra.base.BaseApplication;

import java.util.Collection;
import java.util.Locale;

import io.reactivex.disposables.Disposable;

public final class ViewUtils {
    private static Ringtone ringtone;

    private ViewUtils() {
    }

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /** Lifts the view's content by offset pixels through its bottom padding. */
    public static void setBottomOffset(View view, int offset) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), offset);
    }

    public static void setMarginTop(View view, int margin) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = margin;
            view.setLayoutParams(lp);
        }
    }

    /** A filled rectangle of the colour resource with the given corner radius in pixels. */
    public static GradientDrawable roundedRect(int colorRes, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(BaseApplication.getAppContext(), colorRes));
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /** 0 for null, blank or non-numeric text. */
    public static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 0 for null, blank or non-numeric text. */
    public static long parseLong(String text) {
        try {
            return text == null ? 0L : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** mm:ss, or h:mm:ss from one hour on: 75 gives "01:15". */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Null and already disposed values are skipped. */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static void disposeTimer(Disposable disposable) {
        dispose(disposable);
    }

    /** Starts looping the default ringtone while the call rings; a second call keeps the first. */
    public static synchronized void onCalling(Context context) {
        if (ringtone != null && ringtone.isPlaying()) {
            return;
        }
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
            if (ringtone != null) {
                ringtone.setLooping(true);
                ringtone.play();
            }
        } catch (Exception e) {
            Logger.error("ViewUtils", "ringtone", e);
            ringtone = null;
        }
    }

    public static void onConnected(Context context) {
        stopRinging();
    }

    public static void onClosed(Context context) {
        stopRinging();
    }

    /** Ends the ring feedback when the incoming-call window is dismissed. */
    public static void dismiss(Context context) {
        stopRinging();
    }

    public static synchronized void stopRinging() {
        if (ringtone != null) {
            try {
                ringtone.stop();
            } catch (Exception e) {
                Logger.error("ViewUtils", "ringtone", e);
            }
            ringtone = null;
        }
    }
}
