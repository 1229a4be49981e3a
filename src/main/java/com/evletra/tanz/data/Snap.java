/*
 * One chat message ("snap") as the socket sends it and the chat database stores it. type is the
 * local kind: 0 video, 1 text, 2 image, 5 voice, 6 JSON, 8 several images, 9 sticker, 10 location;
 * negative types are list placeholders. peerUser is the chat peer a placeholder row shows and is
 * not stored.
 */
package com.evletra.tanz.data;

import java.util.List;

/**
 * A plain mutable holder. Each getter returns its field as it is and each setter writes its field
 * directly, with no checks or conversions.
 */
public class Snap {

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VOICE = 5;
    public static final int TYPE_JSON = 6;
    public static final int TYPE_MULTI_IMAGE = 8;
    public static final int TYPE_STICKER = 9;
    public static final int TYPE_LOCATION = 10;
    /**
     * Boxed, so unlike the other ids it starts as null and getId can return null. Unboxing that
     * null into a long throws a NullPointerException.
     */
    private Long id;
    private long local_id;
    private long chatbox_id;
    private long space_id;
    private long channel_id;
    private int type;
    private int status;
    private long video_id;
    private long img_id;
    private long voice_id;
    private String text_content;
    private Location location;
    private List<ImageInfo> multi_images;
    private String json_content;
    private long replied_snap_id;
    private long create_time;
    private long owner_id;
    private String owner_name;
    private String owner_head;
    private int highest_role_type;
    /**
     * Being transient keeps the peer out of Java serialization and out of any JSON serializer that
     * skips transient fields. A snap rebuilt that way has a null peerUser until setPeerUser is
     * called again.
     */
    private transient User peerUser;

    /**
     * Every field starts at its Java default: 0 for numbers and null for id, strings, location and
     * lists. UserSysnotify.toSnap builds a snap this way and then sets only id, type, text_content
     * and create_time, so all other fields stay at these defaults.
     */
    public Snap() {
    }

    /** The sender's uid. */
    public long getOwnerId() {
        // getOwnerId and getOwner_id read the same owner_id field, and setOwnerId and setOwner_id
        // both write it. A value stored through either pair is visible through the other.
        return owner_id;
    }

    public void setOwnerId(long ownerId) {
        this.owner_id = ownerId;
    }

    public User getPeerUser() {
        return peerUser;
    }

    public void setPeerUser(User peerUser) {
        this.peerUser = peerUser;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getLocal_id() {
        return local_id;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public long getChatbox_id() {
        return chatbox_id;
    }

    public void setChatbox_id(long chatbox_id) {
        this.chatbox_id = chatbox_id;
    }

    public long getSpace_id() {
        return space_id;
    }

    public void setSpace_id(long space_id) {
        this.space_id = space_id;
    }

    public long getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(long channel_id) {
        this.channel_id = channel_id;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted here without being checked against the TYPE_ constants above, so a
     * placeholder's negative type is stored just like a real message kind.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public long getImg_id() {
        return img_id;
    }

    public void setImg_id(long img_id) {
        this.img_id = img_id;
    }

    public long getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(long voice_id) {
        this.voice_id = voice_id;
    }

    public String getText_content() {
        return text_content;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this snap's images.
     */
    public List<ImageInfo> getMulti_images() {
        return multi_images;
    }

    /**
     * Keeps a reference to the caller's list, so later changes the caller makes to that list also
     * show up in this snap.
     */
    public void setMulti_images(List<ImageInfo> multi_images) {
        this.multi_images = multi_images;
    }

    public String getJson_content() {
        return json_content;
    }

    public void setJson_content(String json_content) {
        this.json_content = json_content;
    }

    public long getReplied_snap_id() {
        return replied_snap_id;
    }

    public void setReplied_snap_id(long replied_snap_id) {
        this.replied_snap_id = replied_snap_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(long owner_id) {
        this.owner_id = owner_id;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getOwner_head() {
        return owner_head;
    }

    public void setOwner_head(String owner_head) {
        this.owner_head = owner_head;
    }

    public int getHighest_role_type() {
        return highest_role_type;
    }

    public void setHighest_role_type(int highest_role_type) {
        this.highest_role_type = highest_role_type;
    }
}
