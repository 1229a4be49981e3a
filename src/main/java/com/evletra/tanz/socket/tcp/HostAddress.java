/*
 * One server address to try, taken from the config's socket_addresses, with the error of the last
 * failed attempt to reach it.
 */
package com.evletra.tanz.socket.tcp;

import com.evletra.http.model.SocketUrl;

public class HostAddress {

    private final String host;
    private final int port;
    private Exception exception;

    public HostAddress(SocketUrl url) {
        this(url.getHost(), url.getPort());
    }

    public HostAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
