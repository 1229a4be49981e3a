/*
 * Reads the server's packets from the connection's input stream on a daemon thread: each is a
 * varint length followed by a serialized AuvMessage.Message, handed to the connection as a
 * MessagePacket. init() captures the stream and builds a fresh thread, start() runs it; a read
 * error other than an orderly shutdown is reported to the connection, which closes and tells its
 * listeners.
 */
package com.evletra.tanz.socket.tcp;

import com.auvchat.proto.base.AuvMessage;

import java.io.EOFException;
import java.io.InputStream;

import util.Logger;
public class PacketReader {

    private final TcpConnection connection;
    volatile boolean closed;
    private Thread readerThread;
    private InputStream inputStream;

    protected PacketReader(TcpConnection connection) throws TcpException {
        this.connection = connection;
        this.init();
    }

    protected void init() throws TcpException {
        inputStream = connection.getInputStream();
        if (inputStream == null) {
            throw new TcpException.NotConnectedException();
        }
        closed = false;
        readerThread = new Thread() {
            @Override
            public void run() {
                readLoop(this);
            }
        };
        readerThread.setName("Packet Reader");
        readerThread.setDaemon(true);
    }

    private void readLoop(Thread thisThread) {
        try {
            while (!closed && readerThread == thisThread) {
                AuvMessage.Message message = AuvMessage.Message.parseDelimitedFrom(inputStream);
                if (message == null) {
                    throw new EOFException("connection closed by the server");
                }
                connection.dispatchPacket(new MessagePacket(message));
            }
        } catch (Exception e) {
            if (!closed && !connection.isStopped()) {
                Logger.warn("PacketReader", "read error: " + e);
                closed = true;
                connection.handleError(e);
            }
        }
    }

    public void start() {
        readerThread.start();
    }

    public void shutdown() {
        closed = true;
    }
}
