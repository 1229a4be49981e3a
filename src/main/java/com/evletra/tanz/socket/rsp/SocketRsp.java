/*
 * A reply from the socket server: the envelope that carried the request's seqno back, with its
 * payload unpacked on demand. Every reply message keeps code = 1 and msg = 2, so any payload can
 * be read as a CommonRsp to learn whether the request failed.
 */
package com.evletra.tanz.socket.rsp;

import android.text.TextUtils;

import com.auvchat.proto.base.AuvCommon;
import com.auvchat.proto.base.AuvMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import util.ToastUtils;

public class SocketRsp {

    private final AuvMessage.Message message;

    public SocketRsp(AuvMessage.Message message) {
        this.message = message;
    }

    public AuvMessage.Message getMessage() {
        return message;
    }

    /** The payload as the given message type, or null when the reply carries another type. */
    public <T extends Message> T getRsp(Class<T> cls) {
        try {
            if (message.hasMessageObject() && message.getMessageObject().is(cls)) {
                return message.getMessageObject().unpack(cls);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The reply's code and message, read from whatever payload it carries. */
    public AuvCommon.CommonRsp getCommonRsp() {
        try {
            return AuvCommon.CommonRsp.parseFrom(message.getMessageObject().getValue());
        } catch (InvalidProtocolBufferException e) {
            return AuvCommon.CommonRsp.newBuilder().setCode(-1).build();
        }
    }

    /** Shows the server's message for a failed reply; true when the reply failed. */
    public boolean showCommonRspFailMsg() {
        AuvCommon.CommonRsp rsp = getCommonRsp();
        if (rsp.getCode() == 0) {
            return false;
        }
        if (!TextUtils.isEmpty(rsp.getMsg())) {
            ToastUtils.showToast(rsp.getMsg());
        }
        return true;
    }
}
