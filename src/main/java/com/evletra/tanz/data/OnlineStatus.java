/*
 * Whether a user is online and whether they are in a call, as the socket's online-time reply
 * reports it (status 0 offline, 1 online, 2 in a call).
 */
package com.evletra.tanz.data;

import com.auvchat.proto.club9.Club9Common;

public class OnlineStatus {

    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_ON_CALL = 2;

    private long uid;
    private boolean online;
    private boolean on_call;

    public OnlineStatus() {
    }

    public OnlineStatus(long uid, boolean online, boolean onCall) {
        this.uid = uid;
        this.online = online;
        this.on_call = onCall;
    }

    /** A new OnlineStatus for one entry of the online-time reply; a user in a call is online. */
    public OnlineStatus convertStatus(Club9Common.UserOnlineTime pb) {
        int status = pb.getStatus();
        return new OnlineStatus(pb.getUid(), status == STATUS_ONLINE || status == STATUS_ON_CALL,
                status == STATUS_ON_CALL);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isOn_call() {
        return on_call;
    }

    public void setOn_call(boolean on_call) {
        this.on_call = on_call;
    }

    /** Busy means in a call. */
    public boolean isBusy() {
        return on_call;
    }
}
