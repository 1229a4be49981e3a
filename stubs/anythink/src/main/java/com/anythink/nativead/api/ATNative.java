/*
 * Stand-in for the AnyThink native-ad loader of one placement. makeAdRequest fills one ad at once
 * (reported on the main thread); getNativeAd hands that ad out once, as the real SDK's cache does.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ATNative {
    private static final Map<String, String> scenarios = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd cached;
    private boolean loading;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Records the scenario the placement is about to be shown in (used for statistics only). */
    public static void entryAdScenario(String placementId, String scenarioId) {
        synchronized (scenarios) {
            scenarios.put(placementId, scenarioId);
        }
    }

    public void makeAdRequest() {
        if (cached != null || loading) {
            return;
        }
        loading = true;
        main.post(() -> {
            loading = false;
            cached = new NativeAd(new ATAdInfo(placementId, UUID.randomUUID().toString()),
                    new ATNativeMaterial("Sponsored", "An ad from the stand-in network", "Open"));
            if (listener != null) {
                listener.onNativeAdLoaded();
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, cached != null);
    }

    /** Returns the loaded ad and empties the cache, or null when none is loaded. */
    public NativeAd getNativeAd() {
        NativeAd ad = cached;
        cached = null;
        return ad;
    }
}
