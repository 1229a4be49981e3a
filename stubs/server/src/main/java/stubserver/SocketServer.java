/*
 * Stand-in server: the stand-in for the maker's TCP socket server. A ServerSocket with one reader
 * thread per connection; each frame both ways is a varint length followed by a serialized
 * AuvMessage.Message (writeDelimitedTo / parseDelimitedFrom). Incoming messages are dispatched by
 * (cate, type) to the handlers registered with on(); a request nobody handles gets a CommonRsp with
 * CODE_UNSUPPORTED. Connections are bound to an account by the auth handler (see SocketAuth).
 * Handlers may listen for closed connections and for the server's start and stop.
 */
package stubserver;

import com.auvchat.proto.base.AuvAuth;
import com.auvchat.proto.base.AuvCommon;
import com.auvchat.proto.base.AuvMessage;
import com.google.protobuf.Any;
import com.google.protobuf.Message;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class SocketServer {

    /** Reply code for a (cate, type) the stand-in does not serve. */
    public static final int CODE_UNSUPPORTED = 404;

    /** Handles one incoming message on one connection; replies with conn.reply(...). */
    public interface Handler {
        void handle(Conn conn, AuvMessage.Message msg) throws Exception;
    }

    /** One client connection: its socket, its writer, and the account it is bound to. */
    public final class Conn {
        final Socket socket;
        private final OutputStream out;
        /** 0 until a session auth succeeds. */
        volatile long uid;
        /** The session token the connection authorised with, null for none or guest. */
        volatile String session;
        /** True after a guest auth. */
        volatile boolean guest;
        volatile boolean closed;
        /** Messages received, in order (for tests and logs). */
        public final List<AuvMessage.Message> received = new CopyOnWriteArrayList<>();

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new BufferedOutputStream(socket.getOutputStream());
        }

        public long uid() {
            return uid;
        }

        public boolean guest() {
            return guest;
        }

        public String session() {
            return session;
        }

        /** Writes one frame; false when the connection is gone. */
        public boolean send(AuvMessage.Message m) {
            synchronized (out) {
                if (closed) {
                    return false;
                }
                try {
                    m.writeDelimitedTo(out);
                    out.flush();
                    return true;
                } catch (IOException e) {
                    // closed below, outside the writer's lock
                }
            }
            close();
            return false;
        }

        /** Answers a request: same cate and type, the request's seqno, the payload packed in Any. */
        public boolean reply(AuvMessage.Message req, Message payload) {
            return reply(req, req.getMessageType(), payload);
        }

        /** Answers a request with another type number (same cate, the request's seqno). */
        public boolean reply(AuvMessage.Message req, int type, Message payload) {
            AuvMessage.Message.Builder b = AuvMessage.Message.newBuilder()
                    .setMessageCate(req.getMessageCate())
                    .setMessageType(type)
                    .setSeqno(req.getSeqno());
            if (payload != null) {
                b.setMessageObject(Any.pack(payload));
            }
            return send(b.build());
        }

        /** Sends a server-initiated message with a fresh server seqno (the client ACKs with it). */
        public boolean push(int cate, int type, Message payload) {
            AuvMessage.Message.Builder b = AuvMessage.Message.newBuilder()
                    .setMessageCate(cate)
                    .setMessageType(type)
                    .setSeqno(pushSeq.incrementAndGet());
            if (payload != null) {
                b.setMessageObject(Any.pack(payload));
            }
            return send(b.build());
        }

        public void close() {
            boolean first;
            synchronized (out) {
                first = !closed;
                closed = true;
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            conns.remove(this);
            if (first) {
                for (Consumer<Conn> l : closeListeners) {
                    l.accept(this);
                }
            }
        }
    }

    private final Map<Long, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final AtomicInteger pushSeq = new AtomicInteger(1_000_000);
    private final List<Consumer<Conn>> closeListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> stopListeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> startListeners = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private Thread acceptor;

    private static long key(int cate, int type) {
        return ((long) cate << 32) | (type & 0xffffffffL);
    }

    /** Registers the handler of (cate, type); a later registration replaces an earlier one. */
    public void on(int cate, int type, Handler handler) {
        handlers.put(key(cate, type), handler);
    }

    /** Told when a connection closes (by either side). */
    public void onClose(Consumer<Conn> listener) {
        closeListeners.add(listener);
    }

    /** Run when the server starts (handlers start their timers). */
    public void onStart(Runnable listener) {
        startListeners.add(listener);
    }

    /** Run when the server stops (handlers stop their timers). */
    public void onStop(Runnable listener) {
        stopListeners.add(listener);
    }

    /** True when the account has an open connection authorised by session. */
    public boolean online(long uid) {
        return uid > 0 && !connections(uid).isEmpty();
    }

    public void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(this::acceptLoop, "stub-tcp-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        startListeners.forEach(Runnable::run);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        if (server == null) {
            return;
        }
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Conn c : new ArrayList<>(conns)) {
            c.close();
        }
        server = null;
        stopListeners.forEach(Runnable::run);
    }

    /** The open connections; with uid > 0 only those bound to that account. */
    public List<Conn> connections(long uid) {
        List<Conn> list = new ArrayList<>();
        for (Conn c : conns) {
            if (!c.closed && (uid <= 0 || c.uid == uid)) {
                list.add(c);
            }
        }
        return list;
    }

    /** Sends a push to every open connection of an account; returns how many got it. */
    public int pushTo(long uid, int cate, int type, Message payload) {
        int n = 0;
        for (Conn c : connections(uid)) {
            if (c.push(cate, type, payload)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Tells the connections authorised with this session (or, with a null token, every connection
     * of the account) that it is no longer valid (0/9 SessionInvalidNotify), unbinds and closes
     * them.
     */
    public void invalidate(long uid, String token, String msg) {
        for (Conn c : connections(uid)) {
            if (token == null || token.equals(c.session)) {
                c.push(0, 9, AuvAuth.SessionInvalidNotify.newBuilder().setMsg(msg).build());
                c.uid = 0;
                c.session = null;
                c.close();
            }
        }
    }

    private void acceptLoop() {
        ServerSocket s = server;
        while (s != null && !s.isClosed()) {
            try {
                Socket socket = s.accept();
                socket.setTcpNoDelay(true);
                Conn c = new Conn(socket);
                conns.add(c);
                Thread t = new Thread(() -> readLoop(c), "stub-tcp-conn");
                t.setDaemon(true);
                t.start();
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void readLoop(Conn c) {
        try (InputStream in = c.socket.getInputStream()) {
            while (!c.closed) {
                AuvMessage.Message m = AuvMessage.Message.parseDelimitedFrom(in);
                if (m == null) {
                    break;
                }
                c.received.add(m);
                dispatch(c, m);
            }
        } catch (IOException e) {
            // connection dropped or closed by us
        } finally {
            c.close();
        }
    }

    private void dispatch(Conn c, AuvMessage.Message m) {
        Handler h = handlers.get(key(m.getMessageCate(), m.getMessageType()));
        if (h == null) {
            if (m.getSeqno() > 0) {
                c.reply(m, AuvCommon.CommonRsp.newBuilder().setCode(CODE_UNSUPPORTED)
                        .setMsg("unsupported " + m.getMessageCate() + "/" + m.getMessageType()).build());
            }
            return;
        }
        try {
            h.handle(c, m);
        } catch (Exception e) {
            e.printStackTrace();
            if (m.getSeqno() > 0) {
                c.reply(m, AuvCommon.CommonRsp.newBuilder().setCode(HttpApi.CODE_SERVER_ERROR)
                        .setMsg(String.valueOf(e)).build());
            }
        }
    }
}
