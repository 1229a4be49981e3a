/*
 * Screen size in pixels. init reads it from an activity's window; the height can be raised later
 * by a caller that measured a taller content area. dp2px works without a context.
 */
package display;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    private static int screenWidth;
    private static int screenHeight;

    private ScreenUtils() {
    }

    public static void init(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int getScreenWidth() {
        if (screenWidth <= 0) {
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight <= 0) {
            screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
