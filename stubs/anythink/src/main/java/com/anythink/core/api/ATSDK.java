/*
 * Stand-in for the AnyThink (TopOn) ads SDK entry point, which is not served here. It keeps the
 * app id and key given to init and answers the few setup calls the app makes; the stand-in ad
 * classes beside it load their ads at once, with no network.
 */
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    private static final String TAG = "anythink-standin";
    private static String appId;
    private static String appKey;
    private static boolean networkLogDebug;

    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
        Log.d(TAG, "init appId=" + id);
    }

    public static boolean isInited() {
        return appId != null;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    /** Logs what the real SDK's check reports: whether init ran with an id and a key. */
    public static void integrationChecking(Context context) {
        Log.d(TAG, "integration: inited=" + isInited() + " key=" + (appKey != null && !appKey.isEmpty()));
    }

    /** Hands the callback a description of this device, as the real SDK does for test mode. */
    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        if (callback != null) {
            callback.deviceInfo("{\"android_id\":\"" + android.provider.Settings.Secure.getString(
                    context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)
                    + "\",\"model\":\"" + android.os.Build.MODEL + "\"}");
        }
    }
}
