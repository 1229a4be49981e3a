/*
 * Starts, at application start, the helpers that need only the application context (no server
 * data): the local proxy that caches streamed videos on disk, so the first video shown does not
 * pay for its set-up.
 */
package com.evletra.tanz.base;

import android.util.Log;

import com.evletra.base.BaseApplication;

public final class SdkInitializer {

    private static boolean initialized = false;

    private SdkInitializer() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        try {
            BaseApplication.getProxyCacheServer();
        } catch (Throwable t) {
            Log.e("SdkInitializer", "video cache proxy", t);
        }
        initialized = true;
    }
}
