/*
 * Checked exception that carries a SocketReqStatus saying why a socket request failed.
 * getToastString maps a timeout to the connecting-timeout string and every other status to the
 * generic network-error string.
 */
package com.evletra.tanz.socket;

import android.content.Context;

import com.evletra.tanz.R;

/**
 * Socket request exception.
 */

public class SocketReqException extends Exception {

    public enum SocketReqStatus {
        STATUS_TIMEOUT, STATUS_NO_CONNECTION, STATUS_NETWORK_UNAVALIABLE, STATUS_NOT_AUTH, STATUS_PARAM_EXCEPTION, STATUS_UNKONWN;
    }

    private final SocketReqStatus status;

    /**
     * No message or cause reaches Exception, so getMessage stays null and toString reports the
     * status instead.
     */
    public SocketReqException(SocketReqStatus status) {
        this.status = status;
    }

    public SocketReqStatus getStatus() {
        return status;
    }

    public String getToastString(Context context) {
        switch (status) {
            case STATUS_TIMEOUT:
                return context.getString(R.string.tanz_string_connecting_timeout);
            default:
                return context.getString(R.string.tanz_string_network_error);
        }
    }

    @Override
    public String toString() {
        return "SocketReqException{" +
                "status=" + status +
                '}';
    }
}
