/*
 * Stand-in server: the base (category 0) socket commands of the stand-in socket server:
 * heartbeat 0/0 (answered with 0/0), push ACK 0/2 (recorded), and auth 0/4. AuthReq (its sig
 * checked against the session's secret) binds the connection to the session's account (AuthRsp
 * code 0) and sends SessionInvalidNotify 0/9 to an older connection of the same account; an
 * unknown session gets AuthRsp with the overdue code and a SessionInvalidNotify; GuideAuthReq
 * makes the connection a guest (CommonRsp code 0). AuthRsp carries the update state the fields
 * needUpdate, appUrl and updateIntro hold.
 */
package stubserver;

import com.auvchat.proto.base.AuvAuth;
import com.auvchat.proto.base.AuvCommon;
import com.auvchat.proto.base.AuvMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SocketAuth {
    public static final int CATE_BASE = 0;
    public static final int TYPE_HEARTBEAT = AuvMessage.Message.Type.HEARTBEAT.getNumber();
    public static final int TYPE_ACK = 2;
    public static final int TYPE_AUTH = 4;
    public static final int TYPE_SESSION_INVALID = 9;
    public static final int TYPE_TOAST = 11;

    /** An ACK the client sent for a push: which account, and the acked push's seqno/cate/type. */
    public static final class Ack {
        public final long uid;
        public final int seqno;
        public final int cate;
        public final int type;
        public final int code;

        Ack(long uid, int seqno, AuvCommon.CommonACK a) {
            this.uid = uid;
            this.seqno = seqno;
            this.cate = a.getOriginalMsgCate();
            this.type = a.getOriginalMsgType();
            this.code = a.getCode();
        }
    }

    private final Store store;
    private final SocketServer sockets;
    /** What AuthRsp tells the app about updates (0 none, 1 optional, 2 forced); tests may set them. */
    public volatile int needUpdate = 0;
    public volatile String appUrl = "";
    public volatile String updateIntro = "";
    /** Every ACK received, oldest first. */
    public final List<Ack> acks = new CopyOnWriteArrayList<>();

    public SocketAuth(Store store, SocketServer sockets) {
        this.store = store;
        this.sockets = sockets;
    }

    public void register() {
        sockets.on(CATE_BASE, TYPE_HEARTBEAT, (c, m) -> c.send(AuvMessage.Message.newBuilder()
                .setMessageCate(CATE_BASE).setMessageType(TYPE_HEARTBEAT).build()));
        sockets.on(CATE_BASE, TYPE_ACK, (c, m) -> {
            if (m.hasMessageObject() && m.getMessageObject().is(AuvCommon.CommonACK.class)) {
                acks.add(new Ack(c.uid, m.getSeqno(), m.getMessageObject().unpack(AuvCommon.CommonACK.class)));
            }
        });
        sockets.on(CATE_BASE, TYPE_AUTH, this::auth);
        // A session that ends over HTTP (newer login, logout, closed account) ends its socket too.
        store.addRevokeListener((uid, token) ->
                sockets.invalidate(uid, token, "Your account has logged in on another device"));
    }

    private void auth(SocketServer.Conn c, AuvMessage.Message m) throws Exception {
        if (m.hasMessageObject() && m.getMessageObject().is(AuvAuth.GuideAuthReq.class)) {
            AuvAuth.GuideAuthReq req = m.getMessageObject().unpack(AuvAuth.GuideAuthReq.class);
            boolean ok = !req.getUuid().isEmpty();
            if (ok) {
                c.uid = 0;
                c.session = null;
                c.guest = true;
            }
            c.reply(m, AuvCommon.CommonRsp.newBuilder().setCode(ok ? 0 : Store.CODE_BAD_REQUEST)
                    .setMsg(ok ? "" : "uuid missing").build());
            return;
        }
        if (!m.hasMessageObject() || !m.getMessageObject().is(AuvAuth.AuthReq.class)) {
            c.reply(m, AuvCommon.CommonRsp.newBuilder().setCode(Store.CODE_BAD_REQUEST)
                    .setMsg("auth payload missing").build());
            return;
        }
        AuvAuth.AuthReq req = m.getMessageObject().unpack(AuvAuth.AuthReq.class);
        Store.Session s = store.session(req.getSession());
        if (s == null) {
            c.reply(m, AuvAuth.AuthRsp.newBuilder().setCode(HttpApi.CODE_SESSION_OVERDUE).build());
            c.push(CATE_BASE, TYPE_SESSION_INVALID, AuvAuth.SessionInvalidNotify.newBuilder()
                    .setMsg("Your session has expired, please log in again").build());
            return;
        }
        if (!req.getSig().isEmpty() && !req.getSig().equals(Sign.sign(s.secret, req.getSession(), req.getVersion(),
                req.getDeviceId(), req.getModel(), req.getOs(), req.getTimestamp(), String.valueOf(req.getPVer()), "user"))) {
            c.reply(m, AuvAuth.AuthRsp.newBuilder().setCode(Sign.CODE_BAD_SIGN).build());
            return;
        }
        // One connection per account: an older one is told and closed.
        for (SocketServer.Conn old : sockets.connections(s.uid)) {
            if (old != c) {
                old.push(CATE_BASE, TYPE_SESSION_INVALID, AuvAuth.SessionInvalidNotify.newBuilder()
                        .setMsg("Your account has logged in on another device").build());
                old.uid = 0;
                old.session = null;
                old.close();
            }
        }
        c.uid = s.uid;
        c.session = s.token;
        c.guest = false;
        c.reply(m, AuvAuth.AuthRsp.newBuilder().setCode(0).setNeedUpdate(needUpdate)
                .setAppUrl(appUrl).setUpdateIntro(updateIntro).build());
    }
}
