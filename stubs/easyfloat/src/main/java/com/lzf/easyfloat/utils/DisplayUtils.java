/*
 * Stand-in for EasyFloat's display helper: dp to px, and the navigation bar's presence and height
 * read from the system dimension resource and the device's navigation-bar setting.
 */
package com.lzf.easyfloat.utils;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True when the device shows an on-screen navigation bar (config_showNavigationBar). */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
