/*
 * A packet carrying one protobuf envelope (AuvMessage.Message). On the wire each envelope is its
 * serialized size as a varint followed by its bytes (writeDelimitedTo / parseDelimitedFrom).
 */
package com.evletra.tanz.socket.tcp;

import com.auvchat.proto.base.AuvMessage;
import com.google.protobuf.Any;

public class MessagePacket extends Packet {

    public AuvMessage.Message message;

    public MessagePacket() {
    }

    public MessagePacket(AuvMessage.Message message) {
        this.message = message;
    }

    @Override
    public byte[] toBytes() {
        return message == null ? new byte[0] : message.toByteArray();
    }

    /** The simple name of the payload's message type ("AuthRsp"), or "" without a payload. */
    public static String getMessageTypeName(AuvMessage.Message message) {
        if (message == null || !message.hasMessageObject()) {
            return "";
        }
        Any any = message.getMessageObject();
        String name = any.getTypeUrl();
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('.'));
        return name.substring(cut + 1);
    }

    public String describe() {
        if (message == null) {
            return "null";
        }
        return "cate=" + message.getMessageCate() + ",type=" + message.getMessageType()
                + ",seqno=" + message.getSeqno() + ",name=" + getMessageTypeName(message);
    }
}
