/*
 * Stand-in server: a plain Java socket client of the stand-in socket server, for tests that need
 * a "second user": connects, authorises with a session, sends requests and waits for the reply
 * with the same seqno, collects the server's pushes (ACKing the call pushes as the app does), and
 * keeps its own sync keys for Sync requests.
 */
package stubserver;

import com.auvchat.proto.base.AuvAuth;
import com.auvchat.proto.base.AuvCommon;
import com.auvchat.proto.base.AuvMessage;
import com.auvchat.proto.club9.Club9Call;
import com.auvchat.proto.im.AuvChatbox;
import com.auvchat.proto.im.AuvSnap;
import com.auvchat.proto.im.AuvSync;
import com.auvchat.proto.im.ImObject;
import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public final class TestClient implements AutoCloseable {
    /** How long request() and the helpers wait for an answer. */
    public static final long TIMEOUT_MS = 5000;
    /** Call pushes the app acknowledges with 0/2 (cate 3). */
    private static final Set<Integer> ACKED = Set.of(2038, 2044, 2051, 2057, 2063, 2074);

    private final Socket socket;
    private final OutputStream out;
    private final AtomicInteger seq = new AtomicInteger(1);
    private final Map<Integer, CompletableFuture<AuvMessage.Message>> pending = new ConcurrentHashMap<>();
    /** Every push received, in order. */
    private final List<AuvMessage.Message> pushes = new CopyOnWriteArrayList<>();
    /** Pushes not yet taken by awaitPush. */
    private final LinkedList<AuvMessage.Message> unread = new LinkedList<>();
    private final long[] keys = new long[3];
    /** ACK call pushes as the app does. */
    public volatile boolean autoAck = true;
    private volatile boolean closed;

    public TestClient(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        socket.setTcpNoDelay(true);
        out = new BufferedOutputStream(socket.getOutputStream());
        Thread reader = new Thread(this::readLoop, "test-client-reader");
        reader.setDaemon(true);
        reader.start();
    }

    /** A client connected to the server's socket port. */
    public static TestClient connect(StubServer server) throws IOException {
        return new TestClient(server.tcpPort());
    }

    /** A client connected and authorised with the session (its signature made with the secret). */
    public static TestClient login(StubServer server, Store.Session session) throws Exception {
        TestClient c = connect(server);
        AuvAuth.AuthRsp rsp = c.auth(session);
        if (rsp.getCode() != 0) {
            c.close();
            throw new IllegalStateException("auth refused: " + rsp.getCode());
        }
        return c;
    }

    // ---- wire ----

    private void readLoop() {
        try (InputStream in = socket.getInputStream()) {
            while (!closed) {
                AuvMessage.Message m = AuvMessage.Message.parseDelimitedFrom(in);
                if (m == null) {
                    break;
                }
                CompletableFuture<AuvMessage.Message> f = pending.remove(m.getSeqno());
                if (f != null && m.getSeqno() > 0) {
                    f.complete(m);
                    continue;
                }
                if (m.getMessageCate() == 0 && m.getMessageType() == 0) {
                    continue; // heartbeat
                }
                pushes.add(m);
                synchronized (unread) {
                    unread.add(m);
                    unread.notifyAll();
                }
                if (autoAck && m.getMessageCate() == 3 && ACKED.contains(m.getMessageType())) {
                    send(0, 2, m.getSeqno(), AuvCommon.CommonACK.newBuilder().setCode(0)
                            .setOriginalMsgCate(m.getMessageCate()).setOriginalMsgType(m.getMessageType()).build());
                }
            }
        } catch (IOException e) {
            // closed
        } finally {
            closed = true;
            for (CompletableFuture<AuvMessage.Message> f : pending.values()) {
                f.completeExceptionally(new IOException("connection closed"));
            }
            synchronized (unread) {
                unread.notifyAll();
            }
        }
    }

    /** Sends one frame. */
    public void send(int cate, int type, int seqno, Message payload) throws IOException {
        AuvMessage.Message.Builder b = AuvMessage.Message.newBuilder()
                .setMessageCate(cate).setMessageType(type).setSeqno(seqno);
        if (payload != null) {
            b.setMessageObject(Any.pack(payload));
        }
        synchronized (out) {
            b.build().writeDelimitedTo(out);
            out.flush();
        }
    }

    /** Sends a request with a fresh seqno and waits for the message with that seqno. */
    public AuvMessage.Message request(int cate, int type, Message payload) throws Exception {
        int seqno = seq.incrementAndGet();
        CompletableFuture<AuvMessage.Message> f = new CompletableFuture<>();
        pending.put(seqno, f);
        send(cate, type, seqno, payload);
        try {
            return f.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new IOException(e.getCause());
        } finally {
            pending.remove(seqno);
        }
    }

    /** Sends a request and unpacks its reply as the given class. */
    public <T extends Message> T request(int cate, int type, Message payload, Class<T> reply) throws Exception {
        return unpack(request(cate, type, payload), reply);
    }

    private static <T extends Message> T unpack(AuvMessage.Message m, Class<T> cls) throws InvalidProtocolBufferException {
        if (!m.hasMessageObject() || !m.getMessageObject().is(cls)) {
            throw new InvalidProtocolBufferException("expected " + cls.getSimpleName() + " in " + m);
        }
        return m.getMessageObject().unpack(cls);
    }

    // ---- pushes ----

    /** Every push received so far, oldest first. */
    public List<AuvMessage.Message> pushes() {
        return new ArrayList<>(pushes);
    }

    /** Waits for the next push of (cate, type) not taken yet, and takes it. */
    public AuvMessage.Message awaitPush(int cate, int type, long timeoutMs) throws Exception {
        return awaitPush(cate, type, AuvMessage.Message.class, m -> true, timeoutMs);
    }

    /** Waits for the next push of (cate, type), unpacked as cls; TimeoutException if none comes. */
    public <T extends Message> T awaitPush(int cate, int type, Class<T> cls) throws Exception {
        return awaitPush(cate, type, cls, m -> true, TIMEOUT_MS);
    }

    /** Waits for the next push of (cate, type) whose payload passes the test, and takes it. */
    @SuppressWarnings("unchecked")
    public <T extends Message> T awaitPush(int cate, int type, Class<T> cls, Predicate<T> test, long timeoutMs)
            throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (unread) {
            while (true) {
                for (Iterator<AuvMessage.Message> it = unread.iterator(); it.hasNext(); ) {
                    AuvMessage.Message m = it.next();
                    if (m.getMessageCate() != cate || m.getMessageType() != type) {
                        continue;
                    }
                    T payload = cls == AuvMessage.Message.class ? (T) m : unpack(m, cls);
                    if (test.test(payload)) {
                        it.remove();
                        return payload;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0 || closed) {
                    throw new TimeoutException("no push " + cate + "/" + type + " within " + timeoutMs + " ms");
                }
                unread.wait(left);
            }
        }
    }

    // ---- auth ----

    /** AuthReq with the session, signed with its secret. */
    public AuvAuth.AuthRsp auth(Store.Session s) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis());
        AuvAuth.AuthReq.Builder req = AuvAuth.AuthReq.newBuilder()
                .setSession(s.token).setVersion("1.0.0").setDeviceId("test-client").setModel("jvm")
                .setOs("test").setTimestamp(ts).setPVer(1).setLang("en").setPackageName("test.client");
        req.setSig(Sign.sign(s.secret, s.token, req.getVersion(), req.getDeviceId(), req.getModel(), req.getOs(),
                ts, "1", "user"));
        return request(0, 4, req.build(), AuvAuth.AuthRsp.class);
    }

    // ---- IM ----

    /** This client's sync key of a type (0 until a sync). */
    public long key(AuvSync.SyncType type) {
        return keys[type.getNumber()];
    }

    /**
     * Asks for the changes after this client's key and waits for the Sync push; applies its key
     * (and confirms it, 1/702) when the push's base key is this client's key, as the app does.
     */
    public AuvSync.Sync sync(AuvSync.SyncType type) throws Exception {
        long key = keys[type.getNumber()];
        send(1, 700, seq.incrementAndGet(), AuvSync.Sync.newBuilder().setType(type).setLastKey(key).build());
        AuvSync.Sync s = awaitPush(1, 700, AuvSync.Sync.class, x -> x.getType() == type, TIMEOUT_MS);
        if (s.getBaseKey() == key && s.getLastKey() != key) {
            keys[type.getNumber()] = s.getLastKey();
            send(1, 702, seq.incrementAndGet(), AuvSync.SyncKeyConfirmNotify.newBuilder()
                    .setType(type).setLastKey(s.getLastKey()).build());
        }
        return s;
    }

    /** The chatboxes of a Sync's add (or update) list. */
    public static List<ImObject.Chatbox> chatboxes(List<Any> items) throws InvalidProtocolBufferException {
        List<ImObject.Chatbox> list = new ArrayList<>();
        for (Any a : items) {
            list.add(a.unpack(ImObject.Chatbox.class));
        }
        return list;
    }

    /** The snaps of a Sync's add (or update, delete) list. */
    public static List<ImObject.Snap> snaps(List<Any> items) throws InvalidProtocolBufferException {
        List<ImObject.Snap> list = new ArrayList<>();
        for (Any a : items) {
            list.add(a.unpack(ImObject.Snap.class));
        }
        return list;
    }

    /** 1/300: a chatbox with these users. */
    public AuvCommon.CommonRsp createChatbox(long... uids) throws Exception {
        AuvChatbox.CreateChatboxReq.Builder b = AuvChatbox.CreateChatboxReq.newBuilder()
                .setLastChatboxKey(key(AuvSync.SyncType.CHATBOX));
        for (long u : uids) {
            b.addMemberIds(u);
        }
        return request(1, 300, b.build(), AuvCommon.CommonRsp.class);
    }

    /** 1/400: a text message in the chatbox. */
    public AuvCommon.CommonRsp sendText(long chatboxId, String text) throws Exception {
        return request(1, 400, AuvSnap.CreateSnapReq.newBuilder()
                .setChatboxId(chatboxId)
                .setLastSnapKey(key(AuvSync.SyncType.SNAP))
                .setLastChatboxKey(key(AuvSync.SyncType.CHATBOX))
                .setLocalId(System.nanoTime())
                .setSnapType(ImObject.Snap.SnapType.TXT_SNAP)
                .setTextContent(text)
                .build(), AuvCommon.CommonRsp.class);
    }

    // ---- calls ----

    /** 3/2036 INVITE: calls the user (video). */
    public Club9Call.ChatCallRsp invite(long uid) throws Exception {
        return request(3, 2036, Club9Call.ChatCallReq.newBuilder().setOpt(Club9Call.ChatCallReq.Opt.INVITE)
                .setMedia(1).setSubscriberId(uid).build(), Club9Call.ChatCallRsp.class);
    }

    /** 3/2036 with an operation on a call. */
    public Club9Call.ChatCallRsp callOp(Club9Call.Call call, Club9Call.ChatCallReq.Opt opt) throws Exception {
        return request(3, 2036, Club9Call.ChatCallReq.newBuilder().setId(call.getId()).setChatId(call.getChatId())
                .setMedia(call.getMedia()).setOpt(opt).setSubscriberId(call.getSubscriberId()).build(),
                Club9Call.ChatCallRsp.class);
    }

    /** Waits for a ChatCallPsh (3/2038) whose call has this status. */
    public Club9Call.Call awaitCall(int status) throws Exception {
        return awaitPush(3, 2038, Club9Call.ChatCallPsh.class, p -> p.getCall().getStatus() == status, TIMEOUT_MS)
                .getCall();
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
