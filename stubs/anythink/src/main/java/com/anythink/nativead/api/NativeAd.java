/*
 * Stand-in for one loaded AnyThink native ad. It is self-rendered (not express): renderAdContainer
 * puts the app's own view into the container, and prepare reports the impression and wires the
 * click and close views of the prepare info to the listeners. Nothing plays and nothing is fetched.
 */
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;

public class NativeAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ATAdInfo adInfo;
    private final ATNativeMaterial material;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private boolean destroyed;
    private boolean impressed;
    private boolean paused;

    NativeAd(ATAdInfo adInfo, ATNativeMaterial material) {
        this.adInfo = adInfo;
        this.material = material;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    /** Shows selfRenderView (the app's layout for this ad) as the container's only child. */
    public void renderAdContainer(ATNativeAdView container, View selfRenderView) {
        if (destroyed || container == null) {
            return;
        }
        container.removeAllViews();
        if (selfRenderView != null) {
            if (selfRenderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) selfRenderView.getParent()).removeView(selfRenderView);
            }
            container.addView(selfRenderView);
        }
    }

    /** Wires clicks and close, then reports the impression once, as the real SDK does on show. */
    public void prepare(ATNativeAdView container, ATNativePrepareInfo info) {
        if (destroyed) {
            return;
        }
        if (info != null) {
            for (View v : info.getClickViewList()) {
                v.setOnClickListener(clicked -> {
                    if (!destroyed && eventListener != null) {
                        eventListener.onAdClicked(container, adInfo);
                    }
                });
            }
            View close = info.getCloseView();
            if (close != null) {
                close.setOnClickListener(clicked -> {
                    if (!destroyed && dislikeListener != null) {
                        dislikeListener.onAdCloseButtonClick(container, adInfo);
                    }
                });
            }
        }
        main.post(() -> {
            if (!destroyed && !impressed && eventListener != null) {
                impressed = true;
                eventListener.onAdImpressed(container, adInfo);
            }
        });
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    /** The SDK's own spelling. Drops the listeners; the ad reports nothing afterwards. */
    public void destory() {
        destroyed = true;
        eventListener = null;
        dislikeListener = null;
    }
}
