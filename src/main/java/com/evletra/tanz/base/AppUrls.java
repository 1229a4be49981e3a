/*
 * Where the app's servers are. Everything comes from one setting that points at this machine:
 * the Java system property "tanz.server" (e.g. "http://127.0.0.1:8088/"), default
 * http://127.0.0.1:8088/. The HTTP API lives at that base URL; the push deep-link prefixes are
 * paths under it. The socket addresses are not here: they come from the server's config reply.
 */
package com.evletra.tanz.base;

import java.net.URI;

public final class AppUrls {

    public static final String SERVER_PROPERTY = "tanz.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8088/";

    private AppUrls() {
    }

    /** Base URL of the HTTP API, always ending in "/" as Retrofit needs. */
    public static String getBaseUrl() {
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER).trim();
        if (url.isEmpty()) {
            url = DEFAULT_SERVER;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** Host name of the API server. */
    public static String getPrimaryHost() {
        try {
            String host = URI.create(getBaseUrl()).getHost();
            return host == null ? "127.0.0.1" : host;
        } catch (IllegalArgumentException e) {
            return "127.0.0.1";
        }
    }

    /** Fallback host; there is one server here, so it is the same as the primary. */
    public static String getSecondaryHost() {
        return getPrimaryHost();
    }

    /**
     * Key used to sign requests before the server has issued one at login. The app keeps no
     * built-in secret: the default is the empty string, so a logged-out client signs with an empty
     * key, and every real key comes from the login reply.
     */
    public static String getDefaultSecretKey() {
        return "";
    }

    /** Push link that opens a chat box (query c = chat box id, s = speech id). */
    public static String CHAT_URL() {
        return getBaseUrl() + "push/chat";
    }

    /** Push link telling that an anchor the user follows is online. */
    public static String ANCHOR_ONLINE_URL() {
        return getBaseUrl() + "push/anchor_online";
    }

    /** Push link that opens the system messages. */
    public static String SYS_MSG_URL() {
        return getBaseUrl() + "push/sys_msg";
    }

    /** Push link about a free call card. */
    public static String FREE_CARD_URL() {
        return getBaseUrl() + "push/free_card";
    }
}
