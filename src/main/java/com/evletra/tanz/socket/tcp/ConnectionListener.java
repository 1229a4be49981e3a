/*
 * Hears what happens to a TcpConnection: opened, closed normally, closed on an error, and each
 * packet received.
 */
package com.evletra.tanz.socket.tcp;

public interface ConnectionListener {

    void onOpen(TcpConnection connection);

    void onError(Exception exception);

    void onClosed();

    void onPacket(Packet packet);
}
