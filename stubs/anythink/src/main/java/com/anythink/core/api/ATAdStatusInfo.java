/* Stand-in for the AnyThink SDK's answer to checkAdStatus: whether an ad is loaded and waiting. */
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean ready;
    private final boolean loading;

    public ATAdStatusInfo(boolean loading, boolean ready) {
        this.loading = loading;
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLoading() {
        return loading;
    }
}
