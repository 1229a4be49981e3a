/*
 * Stand-in for AndroidVideoCache's local caching proxy (not served here). It runs no proxy and
 * caches nothing: getProxyUrl returns the url unchanged, so players stream from the source.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public void shutdown() {
    }
}
