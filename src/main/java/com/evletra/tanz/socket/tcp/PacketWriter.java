/*
 * Queues outgoing packets and writes them to the connection's output stream on a dedicated daemon
 * thread. init() captures the stream, resets the closed and finished flags and builds a fresh
 * thread. start() must follow init(), because a Thread can run only once; the constructor calls
 * init(), so a reconnect reuses this object by calling init() and start() again. sendPacket() only
 * enqueues. writeLoop() drains the queue until closed, then writes what remains, closes the stream
 * and signals finished, which shutdown() waits on.
 */
package com.evletra.tanz.socket.tcp;

import util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class PacketWriter {

    private final TcpConnection connection;
    private final PacketQueue<Packet> queue = new PacketQueue<>(500, true);
    volatile boolean closed;
    /**
     * Set and notified by the writer thread once the stream is closed; the same object is the
     * monitor that shutdown() waits on.
     */
    AtomicBoolean finished = new AtomicBoolean(false);
    private Thread writerThread;
    private OutputStream outputStream;

    protected PacketWriter(TcpConnection connection) {
        this.connection = connection;
        this.init();
    }

    private Packet nextPacket() {
        if (closed) {
            return null;
        }
        Packet packet = null;
        try {
            packet = queue.take();
        } catch (InterruptedException e) {
            Logger.logException(e);
        }
        return packet;
    }

    private void writePacket(MessagePacket packet) throws IOException {
        if (outputStream != null) {
            long startTime = System.currentTimeMillis();
            Logger.debug("socket", "writePacketToServer start:" + packet.describe());
            packet.message.writeDelimitedTo(outputStream);
            Logger.debug("socket", "writePacketToServer end:" + packet.describe() + ",cost:" + (System.currentTimeMillis() - startTime));
        }
    }

    private void writeLoop(Thread thisThread) {
        try {
            // Comparing with writerThread lets an older thread exit once init() has installed a
            // replacement thread.
            while (!closed && writerThread == thisThread) {
                Packet packet = nextPacket();
                if (packet != null) {
                    if (packet instanceof MessagePacket) {
                        writePacket((MessagePacket) packet);
                    } else {
                        outputStream.write(packet.toBytes());
                    }
                    //写空了批量刷新
                    if (queue.isEmpty()) {
                        outputStream.flush();
                    }
                }
            }
            // A thread replaced by init() leaves the queue, the stream and finished to the new one.
            if (writerThread != thisThread) {
                return;
            }
            // Packets still queued when the loop ends are written rather than discarded. Failures
            // here are only logged, so the stream still gets closed below.
            try {
                while (!queue.isEmpty()) {
                    Packet packet = queue.remove();
                    if (packet instanceof MessagePacket) {
                        writePacket((MessagePacket) packet);
                    } else {
                        outputStream.write(packet.toBytes());
                    }
                }
                outputStream.flush();
            } catch (Exception e) {
                Logger.warn("PacketWriter", "Exception flushing queue during shutdown, ignore and continue");
            }
            queue.clear();

            try {
                outputStream.flush();
            } catch (Exception e) {
                Logger.warn("PacketWriter", "Exception writing closing stream element");
            } finally {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
            // The flag is set before the monitor is taken, so shutdown() either sees it already
            // true or is already waiting when notify runs.
            finished.set(true);
            synchronized (finished) {
                finished.notify();
            }
        } catch (Exception e) {
            // Errors during an orderly close, or of a replaced thread, are dropped. Otherwise the writer closes itself
            // first, so handleError() on the connection sees this writer as closed.
            if (!closed && !this.connection.isStopped() && writerThread == thisThread) {
                this.shutdown();
                connection.handleError(e);
            }
        }
    }

    protected void init() {
        outputStream = connection.getOutputStream();
        closed = false;
        finished.set(false);
        queue.start();
        writerThread = new Thread() {
            @Override
            public void run() {
                writeLoop(this);
            }
        };
        writerThread.setName("Smack Packet Writer");
        writerThread.setDaemon(true);
    }

    /**
     * Throws NotConnectedException once shutdown() has set closed, and also when interrupted while
     * queuing; in both cases the packet is not queued.
     */
    public void sendPacket(Packet packet) throws TcpException.NotConnectedException {
        if (closed) {
            throw new TcpException.NotConnectedException();
        }
        try {
            Logger.debug("socket", "sendPacket:queue:" + queue.size());
            queue.put(packet);
        } catch (InterruptedException ie) {
            throw new TcpException.NotConnectedException();
        }
    }

    public void shutdown() {
        closed = true;
        queue.shutdown();
        synchronized (finished) {
            if (!finished.get()) {
                try {
                    // Waits at most getTimeout() milliseconds (10 in TcpConnection), then returns
                    // even if the writer thread has not finished.
                    finished.wait(this.connection.getTimeout());
                } catch (InterruptedException ie) {
                    Logger.warn("PacketWriter", "shutdown");
                }
            }
        }
    }

    public void start() {
        writerThread.start();
    }
}
