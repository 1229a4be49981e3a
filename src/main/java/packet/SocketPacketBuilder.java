/*
 * Builds the socket envelopes (AuvMessage.Message: category, type, seqno and the payload packed in
 * an Any) and turns the protobuf objects of a sync into the app's local records (User, ChatBox,
 * ChatBoxAndUser, Snap).
 */
package packet;

import com.auvchat.proto.base.AuvCommon;
import com.auvchat.proto.base.AuvMessage;
import com.auvchat.proto.base.AuvObject;
import com.auvchat.proto.im.ImObject;
import com.evletra.tanz.data.ChatBox;
import com.evletra.tanz.data.ChatBoxAndUser;
import com.evletra.tanz.data.ImageInfo;
import com.evletra.tanz.data.Location;
import com.evletra.tanz.data.Snap;
import com.evletra.tanz.data.User;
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

    /** The local user of a proto user (a chatbox member); its country is a region code. */
    public static User toUser(AuvObject.User proto) {
        if (proto == null) {
            return null;
        }
        User user = new User();
        user.setUid(proto.getUid());
        user.setNick_name(proto.getNickName());
        user.setAvatar_url(proto.getAvatarUrl());
        user.setGender(proto.getGender());
        user.setAge(proto.getAge());
        user.setRegionCode(proto.getCountry());
        return user;
    }

    /**
     * The local chat box of a proto chatbox, or null for null. Members of a chatbox that is not
     * anonymous become its users; an anonymous one is left to load none.
     */
    public static ChatBox toChatBox(ImObject.Chatbox proto) {
        if (proto == null) {
            return null;
        }
        ChatBox box = new ChatBox();
        box.setId(proto.getId());
        box.setType(proto.getTypeValue());
        box.setName(proto.getName());
        box.setUpdate_time(proto.getUpdateTime());
        box.setUnread_count(proto.getUnreadCount());
        if (proto.getType() != ImObject.Chatbox.Type.ANONYMOUS) {
            List<User> users = new ArrayList<>();
            for (AuvObject.User member : proto.getMembersList()) {
                users.add(toUser(member));
            }
            box.setUsers(users);
        }
        return box;
    }

    /** The members of the chatboxes that are not anonymous, each user once. */
    public static List<User> toUsers(List<ImObject.Chatbox> chatboxes) {
        List<User> users = new ArrayList<>();
        if (chatboxes == null) {
            return users;
        }
        for (ImObject.Chatbox chatbox : chatboxes) {
            if (chatbox.getType() == ImObject.Chatbox.Type.ANONYMOUS) {
                continue;
            }
            for (AuvObject.User member : chatbox.getMembersList()) {
                User user = toUser(member);
                if (!users.contains(user)) {
                    users.add(user);
                }
            }
        }
        return users;
    }

    /** One membership row (cid, uid) per member of each chatbox that is not anonymous. */
    public static List<ChatBoxAndUser> toChatBoxAndUsers(List<ImObject.Chatbox> chatboxes) {
        List<ChatBoxAndUser> links = new ArrayList<>();
        if (chatboxes == null) {
            return links;
        }
        for (ImObject.Chatbox chatbox : chatboxes) {
            if (chatbox.getType() == ImObject.Chatbox.Type.ANONYMOUS) {
                continue;
            }
            for (AuvObject.User member : chatbox.getMembersList()) {
                ChatBoxAndUser link = new ChatBoxAndUser();
                link.setCid(chatbox.getId());
                link.setUid(member.getUid());
                links.add(link);
            }
        }
        return links;
    }

    /**
     * The local snaps of proto snaps, each placed in the given space and channel (0 and 0 for
     * chatbox messages). The snap type numbers are the local type codes.
     */
    public static List<Snap> toSnaps(List<ImObject.Snap> protos, long spaceId, long channelId) {
        List<Snap> snaps = new ArrayList<>();
        if (protos == null) {
            return snaps;
        }
        for (ImObject.Snap proto : protos) {
            Snap snap = new Snap();
            snap.setId(proto.getId());
            snap.setSpace_id(spaceId);
            snap.setChannel_id(channelId);
            snap.setChatbox_id(proto.getChatboxId());
            snap.setLocal_id(proto.getLocalId());
            snap.setType(proto.getSnapTypeValue());
            snap.setOwner_id(proto.getOwnerId());
            snap.setOwner_name(proto.getOwnerName());
            snap.setText_content(proto.getTextContent());
            snap.setImg_id(proto.getImgId());
            snap.setVideo_id(proto.getVideoId());
            snap.setVoice_id(proto.getVoiceId());
            if (proto.hasLocation()) {
                AuvObject.Location place = proto.getLocation();
                snap.setLocation(new Location(place.getName(), place.getDesc(),
                        place.getLatitude(), place.getLongitude()));
            }
            if (proto.getMultiImgIdsCount() > 0) {
                List<ImageInfo> images = new ArrayList<>();
                for (Long imageId : proto.getMultiImgIdsList()) {
                    images.add(new ImageInfo(imageId, null, 0, 0));
                }
                snap.setMulti_images(images);
            }
            snap.setJson_content(proto.getJsonContent());
            snap.setReplied_snap_id(proto.getRepliedSnapId());
            snap.setCreate_time(proto.getCreateTime());
            snaps.add(snap);
        }
        return snaps;
    }
}
