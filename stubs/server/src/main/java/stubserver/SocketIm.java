/*
 * Stand-in server: the IM (category 1) socket commands of the stand-in socket server, over the
 * Store's ImStore: Sync 1/700 (answered with a 1/700 Sync push of the changes after the client's
 * key), SyncKeyConfirmNotify 1/702 (recorded), chatbox requests 1/300, 1/307, 1/313, 1/315 and
 * snap requests 1/400, 1/406 (answered with a CommonRsp). Whenever a user has news, SyncNotify
 * 1/701 (bit 1 << SyncType) goes to that user's connections.
 */
package stubserver;

import com.auvchat.proto.base.AuvCommon;
import com.auvchat.proto.im.AuvChatbox;
import com.auvchat.proto.im.AuvSnap;
import com.auvchat.proto.im.AuvSync;
import com.auvchat.proto.im.ImObject;
import com.google.protobuf.Message;

public final class SocketIm {
    public static final int CATE_IM = 1;
    public static final int TYPE_CREATE_CHATBOX = 300;
    public static final int TYPE_REMOVE_CHATBOX = 307;
    public static final int TYPE_READ_CHATBOX = 313;
    public static final int TYPE_CHATBOX_INFO = 315;
    public static final int TYPE_CREATE_SNAP = 400;
    public static final int TYPE_DELETE_SNAP = 406;
    public static final int TYPE_SYNC = 700;
    public static final int TYPE_SYNC_NOTIFY = 701;
    public static final int TYPE_SYNC_CONFIRM = 702;

    /** A request of a kind the handler can answer, given the sender's uid. */
    private interface Work<T extends Message> {
        void run(long uid, T req);
    }

    private final Store store;
    private final SocketServer sockets;
    private final Views views;

    public SocketIm(Store store, SocketServer sockets, Views views) {
        this.store = store;
        this.sockets = sockets;
        this.views = views;
    }

    public void register() {
        store.im.urls = views::url;
        store.im.addListener((uid, types) -> sockets.pushTo(uid, CATE_IM, TYPE_SYNC_NOTIFY,
                AuvSync.SyncNotify.newBuilder().setTypes(types).build()));
        sockets.on(CATE_IM, TYPE_SYNC, (c, m) -> {
            if (c.uid() > 0 && m.getMessageObject().is(AuvSync.Sync.class)) {
                AuvSync.Sync req = m.getMessageObject().unpack(AuvSync.Sync.class);
                c.push(CATE_IM, TYPE_SYNC, store.im.sync(c.uid(), req.getType(), req.getLastKey()));
            }
        });
        sockets.on(CATE_IM, TYPE_SYNC_CONFIRM, (c, m) -> {
            if (c.uid() > 0 && m.getMessageObject().is(AuvSync.SyncKeyConfirmNotify.class)) {
                AuvSync.SyncKeyConfirmNotify n = m.getMessageObject().unpack(AuvSync.SyncKeyConfirmNotify.class);
                store.im.confirm(c.uid(), n.getTypeValue(), n.getLastKey());
            }
        });
        on(TYPE_CREATE_CHATBOX, AuvChatbox.CreateChatboxReq.class,
                (uid, req) -> store.im.createChatbox(uid, req.getMemberIdsList()));
        on(TYPE_REMOVE_CHATBOX, AuvChatbox.RemoveChatboxReq.class,
                (uid, req) -> store.im.removeChatboxes(uid, req.getChatboxIdsList()));
        on(TYPE_READ_CHATBOX, AuvChatbox.UpdateChatboxReadedStatusReq.class,
                (uid, req) -> store.im.markRead(uid, req.getChatboxId()));
        on(TYPE_CHATBOX_INFO, AuvChatbox.GetChatboxInfoReq.class,
                (uid, req) -> store.im.refreshChatbox(uid, req.getChatboxId()));
        on(TYPE_CREATE_SNAP, AuvSnap.CreateSnapReq.class, (uid, req) -> store.im.createSnap(uid, snap(req)));
        on(TYPE_DELETE_SNAP, AuvSnap.DeleteSnapReq.class, (uid, req) -> store.im.deleteSnap(uid, req.getSnapId()));
    }

    /** The message content of a CreateSnapReq; the store gives it its id, owner and time. */
    static ImObject.Snap snap(AuvSnap.CreateSnapReq req) {
        ImObject.Snap.Builder b = ImObject.Snap.newBuilder()
                .setChatboxId(req.getChatboxId())
                .setLocalId(req.getLocalId())
                .setSnapTypeValue(req.getSnapTypeValue())
                .setTextContent(req.getTextContent())
                .setImgId(req.getImgId())
                .setVideoId(req.getVideoId())
                .setVoiceId(req.getVoiceId())
                .addAllMultiImgIds(req.getMultiImgIdsList())
                .setJsonContent(req.getJsonContent())
                .setRepliedSnapId(req.getRepliedSnapId());
        if (req.hasLocation()) {
            b.setLocation(req.getLocation());
        }
        return b.build();
    }

    /** Registers a request answered with a CommonRsp: 0 when the work is done, else the refusal. */
    private <T extends Message> void on(int type, Class<T> cls, Work<T> work) {
        sockets.on(CATE_IM, type, (c, m) -> {
            if (c.uid() <= 0) {
                c.reply(m, rsp(HttpApi.CODE_SESSION_OVERDUE, "not authorised"));
                return;
            }
            if (!m.hasMessageObject() || !m.getMessageObject().is(cls)) {
                c.reply(m, rsp(Store.CODE_BAD_REQUEST, "payload missing"));
                return;
            }
            try {
                work.run(c.uid(), m.getMessageObject().unpack(cls));
                c.reply(m, rsp(0, ""));
            } catch (Store.Refused r) {
                c.reply(m, rsp(r.code, r.getMessage()));
            }
        });
    }

    static AuvCommon.CommonRsp rsp(int code, String msg) {
        return AuvCommon.CommonRsp.newBuilder().setCode(code).setMsg(msg == null ? "" : msg).build();
    }
}
