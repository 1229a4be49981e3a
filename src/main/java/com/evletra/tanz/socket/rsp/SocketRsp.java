/*
 * A reply from the socket server: the envelope that carried the request's seqno back, with its
 * payload unpacked on demand.
 */
package com.evletra.tanz.socket.rsp;

import com.auvchat.proto.base.AuvMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

public class SocketRsp {

    private final AuvMessage.Message message;

    public SocketRsp(AuvMessage.Message message) {
        this.message = message;
    }

    public AuvMessage.Message getMessage() {
        return message;
    }

    /** The payload as the given message type; a payload of another type throws. */
    public <T extends Message> T getRsp(Class<T> cls) {
        try {
            return message.getMessageObject().unpack(cls);
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException("unexpected reply " + message.getMessageObject().getTypeUrl(), e);
        }
    }
}
