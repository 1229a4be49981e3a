/*
 * One conversation ("chat box") as the socket syncs it and the chat database stores it. type 0 is
 * a one-to-one chat; the conversation list also builds rows of its own types (5 system notice,
 * 100 customer service, 102 ad reward) that are never stored. The last-message fields are filled
 * from the database by setLastInfoData and are not stored. Parcelable for the chat screen's
 * arguments.
 */
package com.evletra.tanz.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evletra.tanz.greendao.ChatBoxAndUserDao;
import com.evletra.tanz.greendao.SnapDao;

import java.util.ArrayList;
import java.util.List;

import db.ChatBoxDbManager;

public class ChatBox implements Parcelable {

    public static final int TYPE_SINGLE = 0;

    private Long id;
    private int type;
    private String name;
    private String cover_url;
    /** Sort weight; rows with a higher weight are listed first, -1 hides a row. */
    private int weight;
    private long update_time;
    private int unread_count;
    private long last_snap_id;
    private String additional_info;

    private transient List<User> users;
    private transient String last_content;
    private transient int last_snap_type = -1;
    private transient long last_time;

    public ChatBox() {
    }

    protected ChatBox(Parcel in) {
        id = in.readByte() == 0 ? null : in.readLong();
        type = in.readInt();
        name = in.readString();
        cover_url = in.readString();
        weight = in.readInt();
        update_time = in.readLong();
        unread_count = in.readInt();
        last_snap_id = in.readLong();
        additional_info = in.readString();
        users = null;
    }

    /**
     * The member that is not myUid, for a one-to-one chat. Members come from the list a sync set,
     * else from the membership rows in the database. Null when there is no other member.
     */
    public User getSingleUser(long myUid) {
        for (User u : getUsers()) {
            if (u != null && u.getUid() != myUid) {
                return u;
            }
        }
        return null;
    }

    /** The members; loaded once from the database when no sync set them. */
    public List<User> getUsers() {
        if (users == null) {
            List<User> loaded = new ArrayList<>();
            if (id != null) {
                ChatBoxDbManager db = ChatBoxDbManager.getInstance();
                List<ChatBoxAndUser> rows = db.getDaoSession().getChatBoxAndUserDao().queryBuilder()
                        .where(ChatBoxAndUserDao.Properties.Cid.eq(id)).list();
                for (ChatBoxAndUser row : rows) {
                    User u = db.getUserById(row.getUid());
                    if (u != null) {
                        loaded.add(u);
                    }
                }
            }
            users = loaded;
        }
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    /** The newest stored message of this chat box, or null when it has none. */
    public Snap loadLastSnapData() {
        if (id == null) {
            return null;
        }
        List<Snap> snaps = ChatBoxDbManager.getInstance().getDaoSession().getSnapDao().queryBuilder()
                .where(SnapDao.Properties.Chatbox_id.eq(id))
                .orderDesc(SnapDao.Properties.Id)
                .limit(1)
                .list();
        return snaps.isEmpty() ? null : snaps.get(0);
    }

    /**
     * Fills the last-message fields from the newest stored message: its text (empty for other
     * kinds), its kind and the later of its time and the box's update time.
     */
    public void setLastInfoData() {
        Snap last = loadLastSnapData();
        if (last == null) {
            last_content = null;
            last_snap_type = -1;
            last_time = update_time;
            return;
        }
        last_snap_type = last.getType();
        last_content = last.getType() == Snap.TYPE_TEXT ? last.getText_content() : "";
        last_time = Math.max(update_time, last.getCreate_time());
    }

    /**
     * Whether the conversation list shows this box: rows of the list's own types always, a stored
     * chat only once it has a message or unread count and a weight of 0 or more.
     */
    public boolean showChatBox() {
        if (type != TYPE_SINGLE) {
            return true;
        }
        if (weight < 0) {
            return false;
        }
        return last_snap_type >= 0 || unread_count > 0 || last_snap_id > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The members and last-message fields are not written; the receiver reloads them.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(cover_url);
        dest.writeInt(weight);
        dest.writeLong(update_time);
        dest.writeInt(unread_count);
        dest.writeLong(last_snap_id);
        dest.writeString(additional_info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatBox> CREATOR = new Creator<ChatBox>() {
        @Override
        public ChatBox createFromParcel(Parcel in) {
            return new ChatBox(in);
        }

        @Override
        public ChatBox[] newArray(int size) {
            return new ChatBox[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public long getLast_snap_id() {
        return last_snap_id;
    }

    public void setLast_snap_id(long last_snap_id) {
        this.last_snap_id = last_snap_id;
    }

    public String getAdditional_info() {
        return additional_info;
    }

    public void setAdditional_info(String additional_info) {
        this.additional_info = additional_info;
    }

    public String getLast_content() {
        return last_content;
    }

    public int getLast_snap_type() {
        return last_snap_type;
    }

    public long getLast_time() {
        return last_time;
    }
}
