/*
 * The listeners of one TcpConnection; each notify call hands the event to every listener in the
 * order they were added.
 */
package com.evletra.tanz.socket.tcp;

import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionListeners {

    private final CopyOnWriteArrayList<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    public void add(ConnectionListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void notifyConnected(TcpConnection connection) {
        for (ConnectionListener l : listeners) {
            l.onOpen(connection);
        }
    }

    public void notifyClosed() {
        for (ConnectionListener l : listeners) {
            l.onClosed();
        }
    }

    public void notifyClosedOnError(Exception exception) {
        for (ConnectionListener l : listeners) {
            l.onError(exception);
        }
    }

    public void notifyPacket(Packet packet) {
        for (ConnectionListener l : listeners) {
            l.onPacket(packet);
        }
    }
}
