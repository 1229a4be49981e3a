/*
 * One membership row of the chat database: user uid is a member of chat box cid.
 */
package com.evletra.tanz.data;

public class ChatBoxAndUser {

    private Long id;
    private long cid;
    private long uid;

    public ChatBoxAndUser() {
    }

    public ChatBoxAndUser(Long id, long cid, long uid) {
        this.id = id;
        this.cid = cid;
        this.uid = uid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
