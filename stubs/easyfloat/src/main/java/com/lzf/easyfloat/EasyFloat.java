/*
 * Stand-in for EasyFloat 1.x's entry point (EasyFloat is not served here). init records the
 * application and the debug flag; the app shows no float window through it.
 */
package com.lzf.easyfloat;

import android.app.Application;

public class EasyFloat {
    private static Application application;
    private static boolean debug;

    public static void init(Application app, boolean isDebug) {
        application = app;
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
