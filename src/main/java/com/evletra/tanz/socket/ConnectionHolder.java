/*
 * Immutable holder for one socket connection state, fixed at construction and read back through
 * getState.
 */
package com.evletra.tanz.socket;

public class ConnectionHolder {

    public enum ConnectionState {
        DISCONNECTED, CONNECTED, CONNECT_FAILED, CONNECTING;
    }

    private final ConnectionState state;

    public ConnectionHolder(ConnectionState state) {
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }
}
