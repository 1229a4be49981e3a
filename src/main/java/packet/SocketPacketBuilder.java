/*
 * Builds the socket envelopes (AuvMessage.Message: category, type, seqno and the payload packed in
 * an Any) and turns the protobuf objects of a sync into the app's local records (User, ChatBox,
 * ChatBoxAndUser, Snap).
 */
package packet;

import com.auvchat.proto.base.AuvCommon;
import com.auvchat.proto.base.AuvMessage;
import com.evletra.tanz.socket.SocketManager;
import com.google.protobuf.Any;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class SocketPacketBuilder {

    private SocketPacketBuilder() {
    }

    /** An envelope with the next request seqno. */
    public static AuvMessage.Message buildMessage(int cate, int type, Message payload) {
        return buildMessageWithSeq(cate, type, payload, SocketManager.nextSequence());
    }

    public static AuvMessage.Message build(int cate, int type, Message payload) {
        return buildMessage(cate, type, payload);
    }

    public static AuvMessage.Message buildMessageWithSeq(int cate, int type, Message payload, int seqno) {
        AuvMessage.Message.Builder builder = AuvMessage.Message.newBuilder()
                .setMessageCate(cate)
                .setMessageType(type)
                .setSeqno(seqno);
        if (payload != null) {
            builder.setMessageObject(Any.pack(payload));
        }
        return builder.build();
    }

    /** The payload of a plain reply; a reply without one or of another type reads as code -1. */
    public static AuvCommon.CommonRsp parseCommonRsp(AuvMessage.Message message) {
        try {
            if (message != null && message.getMessageObject().is(AuvCommon.CommonRsp.class)) {
                return message.getMessageObject().unpack(AuvCommon.CommonRsp.class);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return AuvCommon.CommonRsp.newBuilder().setCode(-1).setMsg("bad reply").build();
    }

    /** Decodes list elements sent packed (Any), as bytes, or already decoded. */
    @SuppressWarnings("unchecked")
    public static <T extends Message> List<T> parseList(Class<T> cls, List<?> items) {
        List<T> list = new ArrayList<>();
        if (items == null) {
            return list;
        }
        try {
            Method parseFrom = cls.getMethod("parseFrom", ByteString.class);
            for (Object item : items) {
                if (cls.isInstance(item)) {
                    list.add((T) item);
                } else if (item instanceof Any) {
                    list.add(((Any) item).unpack(cls));
                } else if (item instanceof ByteString) {
                    list.add((T) parseFrom.invoke(null, item));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
