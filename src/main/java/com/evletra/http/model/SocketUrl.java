/*
 * One address of the real-time socket server, as listed in the server config reply
 * (socket_addresses); SocketManager turns each into a HostAddress to connect to.
 */
package com.evletra.http.model;

public class SocketUrl {
    private String host;
    private int port;

    public SocketUrl() {
    }

    public SocketUrl(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
