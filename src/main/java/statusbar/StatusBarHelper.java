/*
 * Status bar handling: a transparent status bar that content draws under, and views that make
 * room for it (a spacer set to the bar's height, or extra top padding).
 */
package statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    /** The window's default style: a solid status bar with dark icons. */
    public static void setupStatusBar(Activity activity) {
        setTransparent(activity, false);
    }

    public static void setTransparent(Activity activity) {
        setTransparent(activity, true);
    }

    /** transparent true lets the content draw under a clear status bar; false restores it. */
    public static void setTransparent(Activity activity, boolean transparent) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (transparent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(Color.WHITE);
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Height of the status bar in pixels, 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Makes the view (a spacer) exactly as tall as the status bar. */
    public static void fitStatusBar(Context context, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int height = getStatusBarHeight(context);
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /** Adds the status bar height to the view's top padding, once per view. */
    public static void applyPadding(Context context, View view) {
        if (view == null || Boolean.TRUE.equals(view.getTag(com.evletra.tanz.R.id.status_bar_padded))) {
            return;
        }
        view.setTag(com.evletra.tanz.R.id.status_bar_padded, Boolean.TRUE);
        int top = getStatusBarHeight(context);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + top, view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += top;
            view.setLayoutParams(lp);
        }
    }

    public static void addPaddingTop(Context context, View view) {
        applyPadding(context, view);
    }

    public static void setToolbarPadding(Context context, View toolbar) {
        applyPadding(context, toolbar);
    }
}
