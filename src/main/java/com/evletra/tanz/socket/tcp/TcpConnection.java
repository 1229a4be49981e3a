/*
 * Opens a TCP socket to the first reachable host in a list and runs a packet writer and reader
 * over it. connect() tries the hosts in order, sets socket options and the stream fields, then
 * startConnection() builds or reinitialises the writer and reader, which read those streams. It
 * then starts them and a message-handler thread. sendPacket() posts packets to that handler
 * thread, which hands them to the writer's queue. cleanup() is shared by disconnect() and
 * handleError(), both synchronized, and listeners hear of connect, close and error.
 */
package com.evletra.tanz.socket.tcp;

import util.Logger;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TcpConnection {

    Socket socket;
    PacketWriter packetWriter;
    PacketReader packetReader;
    List<HostAddress> hosts = new ArrayList<>();
    protected ConnectionListeners listeners = new ConnectionListeners();
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Returned by getTimeout(); PacketWriter.shutdown() uses it as its wait in milliseconds.
     */
    private final long timeout = 10L;
    private volatile boolean connected = false;
    private volatile boolean stopped = false;
    private PacketHandler handler;

    public TcpConnection() {
    }

    private void startConnection() throws TcpException, IOException {
        // The writer and reader are created on the first connect and reused afterwards. init()
        // re-reads the streams and makes new threads, because a started Thread cannot be
        // restarted.
        boolean init = this.packetReader == null || this.packetWriter == null;
        try {
            if (init) {
                packetWriter = new PacketWriter(this);
                packetReader = new PacketReader(this);
            } else {
                packetWriter.init();
                packetReader.init();
            }
            packetWriter.start();
            packetReader.start();

            // Start the handler thread that hands packets to the writer
            HandlerThread handlerThread = new HandlerThread("MessageHandler");
            handlerThread.start();
            // The handler holds the writer instance created or reused above, so packets always
            // reach the current writer.
            handler = new PacketHandler(handlerThread.getLooper(), packetWriter);
            connected = true;
            listeners.notifyConnected(this);
        } catch (TcpException exception) {
            // Only TcpException is caught here. cleanup() shuts down whatever was started and
            // marks the connection stopped before the exception is rethrown.
            cleanup();
            Logger.warn("TCPConnection", "connect error");
            throw exception;
        }
    }

    private void cleanup() {
        if (this.packetReader != null) {
            packetReader.shutdown();
        }
        if (this.packetWriter != null) {
            packetWriter.shutdown();
        }
        // Each connect starts its own handler thread, which ends with its connection.
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
        // stopped is set before the socket closes, so the writer's error path, which checks
        // isStopped(), does not report the resulting failure as an error.
        this.stopped = true;
        try {
            socket.close();
        } catch (Exception e) {
            Logger.info("TCPConnection", "shutdown");
        }
        this.connected = false;
    }

    public void addListener(ConnectionListener connectionListener) {
        listeners.add(connectionListener);
    }

    public void connect() throws TcpException, IOException {
        if (hosts == null || hosts.size() == 0) {
            throw new TcpException.HostsUnreachableException();
        }
        Logger.debug("socket", "connect xyz");
        HostAddress address;
        String host;
        int port;
        List<HostAddress> failedAddresses = new LinkedList<>();
        // Example: with hosts A and B, a failure on A is stored on A and B is tried; success on B
        // breaks out with the socket connected to B. If B also fails, the thrown exception lists
        // both. Each attempt waits at most 8000 ms.
        for (Iterator<HostAddress> it = hosts.iterator(); it.hasNext(); ) {
            address = it.next();
            host = address.getHost();
            port = address.getPort();
            Exception exception = null;
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(host, port), 8000);
            } catch (Exception ie) {
                exception = ie;
                Logger.error("TCPConnection", "connect error", ie);
            }
            if (exception != null) {
                address.setException(exception);
                failedAddresses.add(address);

                if (!it.hasNext()) {
                    throw new TcpException.HostsUnreachableException(failedAddresses);
                }
            } else {
                Logger.debug("TCPConnection", "CONNECT " + address.getHost() + " : " + address.getPort());
                break;
            }
        }
        // Reads block at most 16000 ms before throwing SocketTimeoutException. Nagle's algorithm
        // is disabled so small packets go out at once.
        socket.setSoTimeout(16000);
        socket.setTcpNoDelay(true);
        inputStream = this.socket.getInputStream();
        outputStream = this.socket.getOutputStream();
        // The streams are stored before startConnection() because PacketWriter.init() reads
        // getOutputStream().
        stopped = false;
        startConnection();
    }

    public void connectTo(List<HostAddress> addresses) throws TcpException, IOException {
        if (addresses != null) {
            hosts.clear();
            hosts.addAll(addresses);
            connect();
        }
    }

    /**
     * Returns false without notifying when not connected, so a second call after a close does
     * nothing.
     */
    synchronized public boolean disconnect() {
        if (!isConnected()) {
            return false;
        }
        cleanup();
        listeners.notifyClosed();
        return true;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isStopped() {
        return stopped;
    }

    synchronized public void handleError(Exception exception) {
        // Nothing to do once both reader and writer are already closed
        if ((packetReader == null || packetReader.closed)
                && (packetWriter == null || packetWriter.closed)) {
            return;
        }
        // Synchronized with disconnect(), so the cleanup and the close notification run one at a
        // time.
        cleanup();
        listeners.notifyClosedOnError(exception);
    }

    protected void dispatchPacket(Packet packet) {
        listeners.notifyPacket(packet);
    }

    public void sendPacket(Packet packet) throws TcpException.NotConnectedException {

        // Throw an exception if there isn't a connection to the server.
        if (!isConnected() || handler == null) {
            throw new TcpException.NotConnectedException();
        }

        if (packet == null) {
            throw new NullPointerException("Packet is null.");
        }

        // Posting to the handler thread means the caller never touches the writer queue itself;
        // the looper handles messages in the order they were posted.
        Message message = handler.obtainMessage();
        message.what = PacketHandler.MESSAGE_WRITE;
        message.obj = packet;
        handler.sendMessage(message);
    }

    private static class PacketHandler extends Handler {

        public static final int MESSAGE_WRITE = 0;
        private final PacketWriter writer;

        public PacketHandler(Looper looper, PacketWriter writer) {
            super(looper);
            this.writer = writer;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_WRITE) {
                Packet packet = (Packet) msg.obj;
                try {
                    writer.sendPacket(packet);
                } catch (Exception e) {
                    Logger.logException(e);
                    e.printStackTrace();
                }
            }
        }
    }
}
