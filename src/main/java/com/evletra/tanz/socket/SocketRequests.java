/*
 * Builds protobuf request messages for the chat socket and sends each one through SocketSender.
 * Each method returns the Observable of the SocketRsp reply. SocketPacketBuilder.build frames
 * every packet with a function type and a numeric request type. Most chatbox and snap requests
 * also carry the locally stored chatbox and/or snap sync keys read from SyncManager, so these
 * reflect whatever the last applied sync stored.
 */
package com.evletra.tanz.socket;

import android.text.TextUtils;

import com.auvchat.proto.base.AuvObject;
import com.auvchat.proto.club9.Club9Common;
import com.auvchat.proto.im.AuvChatbox;
import com.auvchat.proto.im.AuvSnap;
import com.auvchat.proto.im.ImObject;
import com.evletra.tanz.data.ImageInfo;
import com.evletra.tanz.data.Snap;
import com.evletra.tanz.socket.rsp.SocketRsp;

import java.util.ArrayList;
import java.util.List;

import packet.SocketPacketBuilder;
import io.reactivex.Observable;

public class SocketRequests {

    /**
     * Unlike the other requests, this one uses function type 3 with request type 2021 and sends no
     * sync key.
     */
    public static Observable<SocketRsp> getUserOnlineTime(List<Long> uids) {
        int funcType = 3;
        int type = 2021;
        return SocketSender.sendRequest(SocketPacketBuilder.build(funcType, type, Club9Common.GetUserOnlineTimeReq.newBuilder().addAllUids(uids).build()));
    }

    public static Observable<SocketRsp> createChatbox(long coverId, List<Long> categoryIds, List<Long> memberIds, AuvChatbox.CreateChatboxReq.SourceType sourceType, long formChatboxId, boolean isPublic, String name, String desc) {
        // A null category list is replaced by an empty one before addAllCategoryIds. memberIds
        // gets no such guard and must be non-null.
        if(categoryIds == null) {
            categoryIds = new ArrayList<>();
        }
        AuvChatbox.CreateChatboxReq.Builder builder = AuvChatbox.CreateChatboxReq.newBuilder().addAllMemberIds(memberIds).addAllCategoryIds(categoryIds).setLastChatboxKey(SyncManager.getChatboxSyncKey()).setIsPublic(isPublic).setSourceType(sourceType);
        // The source chatbox id is sent only when it is not -1 and the source type is
        // FROM_CHATBOX. For example, id 55 with FROM_CHATBOX sets it, while id 55 with any other
        // type leaves it unset.
        if(formChatboxId != -1 && sourceType == AuvChatbox.CreateChatboxReq.SourceType.FROM_CHATBOX) {
            builder.setFromChatboxId(formChatboxId);
        }
        if(formChatboxId > 0) {
            sourceType = AuvChatbox.CreateChatboxReq.SourceType.FROM_UNKNOWN;
        }
        // An empty or null name or description leaves that field unset rather than sending an
        // empty string.
        if(!TextUtils.isEmpty(name)) {
            builder.setName(name);
        }
        if(!TextUtils.isEmpty(desc)) {
            builder.setDescription(desc);
        }
        // A cover id of zero or below means no cover and is not sent.
        if(coverId > 0) {
            builder.setCoverId(coverId);
        }
        // Chatbox creation goes out as function type 1, request type 300.
        return SocketSender.sendRequest(SocketPacketBuilder.build(1, 300, builder.build()));
    }

    public static Observable<SocketRsp> createSnap(Snap snap) {
        AuvSnap.CreateSnapReq.Builder builder = AuvSnap.CreateSnapReq.newBuilder();
        // The chatbox id and both sync keys are attached only when the snap lacks a space id or a
        // channel id and has a positive chatbox id. For example, space 0, channel 5 and chatbox 12
        // attaches them, while space 3, channel 5 and chatbox 12 does not.
        if((snap.getSpace_id() <= 0 || snap.getChannel_id() <=0) && snap.getChatbox_id() > 0) {
            builder.setChatboxId(snap.getChatbox_id());
            builder.setLastSnapKey(SyncManager.getSnapSyncKey());
            builder.setLastChatboxKey(SyncManager.getChatboxSyncKey());
        }
        builder.setLocalId(snap.getLocal_id());
        // Local snap type codes map to proto types: 0 video, 1 text, 2 image, 5 voice, 6 JSON, 8
        // multi-image, 9 sticker, 10 location. Any other code leaves the snap type unset.
        switch (snap.getType()) {
            case Snap.TYPE_VIDEO:
                builder.setSnapType(ImObject.Snap.SnapType.VIDEO_SNAP);
                if(snap.getVideo_id() > 0) {
                    builder.setVideoId(snap.getVideo_id());
                }
                break;
            case Snap.TYPE_IMAGE:
                builder.setSnapType(ImObject.Snap.SnapType.IMG_SNAP);

                if(snap.getImg_id() > 0) {
                    builder.setImgId(snap.getImg_id());
                }
                break;
            case Snap.TYPE_TEXT:
                builder.setSnapType(ImObject.Snap.SnapType.TXT_SNAP);
                builder.setTextContent(snap.getText_content());
                break;
            case Snap.TYPE_VOICE:
                builder.setSnapType(ImObject.Snap.SnapType.VOICE_SNAP);
                if(snap.getVoice_id() > 0) {
                    builder.setVoiceId(snap.getVoice_id());
                }
                break;
            case Snap.TYPE_LOCATION:
                builder.setSnapType(ImObject.Snap.SnapType.LOCATION_SNAP);
                // The location branch reads getLocation four times and requires it to be non-null.
                // The address is sent as the proto desc field.
                builder.setLocation(AuvObject.Location.newBuilder().setName(snap.getLocation().getName()).setDesc(snap.getLocation().getAddress()).setLatitude(snap.getLocation().getLatitude()).setLongitude(snap.getLocation().getLongitude()).build());
                break;
            case Snap.TYPE_MULTI_IMAGE:
                builder.setSnapType(ImObject.Snap.SnapType.MULTI_IMG_SNAP);
                List<Long> imgIds = new ArrayList<>();
                // getMulti_images must be non-null. Each image contributes only its id, in list
                // order.
                for(ImageInfo info : snap.getMulti_images()) {
                    imgIds.add(info.getId());
                }
                builder.addAllMultiImgIds(imgIds);
                break;
            case Snap.TYPE_STICKER:
                builder.setSnapType(ImObject.Snap.SnapType.STICKER_SNAP);
                // A sticker always sets its image id, even when it is zero, unlike the image
                // branch.
                builder.setImgId(snap.getImg_id());
                break;
            case Snap.TYPE_JSON:
                builder.setSnapType(ImObject.Snap.SnapType.JSON_SNAP);
                builder.setJsonContent(snap.getJson_content());
                break;
        }
        if(snap.getReplied_snap_id() > 0) {
            builder.setRepliedSnapId(snap.getReplied_snap_id());
        }
        // Non-empty JSON content is attached for every snap type, not only JSON snaps.
        if(!TextUtils.isEmpty(snap.getJson_content())) {
            builder.setJsonContent(snap.getJson_content());
        }
        // Snap creation uses function type 1, request type 400.
        return SocketSender.sendRequest(SocketPacketBuilder.build(1, 400,builder.build()));
    }

    public static Observable<SocketRsp> getChatboxInfo(long chatboxId) {
        AuvChatbox.GetChatboxInfoReq.Builder builder = AuvChatbox.GetChatboxInfoReq.newBuilder().setChatboxId(chatboxId).setLastChatboxKey(SyncManager.getChatboxSyncKey());
        // Chatbox info is fetched with function type 1, request type 315.
        return SocketSender.sendRequest(SocketPacketBuilder.build(1, 315, builder.build()));
    }

    public static Observable<SocketRsp> removeChatbox(List<Long> chatboxIds) {
        AuvChatbox.RemoveChatboxReq.Builder builder = AuvChatbox.RemoveChatboxReq.newBuilder();
        // A null or empty id list still sends a request, with no ids but with the chatbox sync
        // key.
        if(chatboxIds != null && !chatboxIds.isEmpty()) {
            builder.addAllChatboxIds(chatboxIds);
        }
        builder.setLastChatboxKey(SyncManager.getChatboxSyncKey());
        int type = 1;
        // Removal uses request type 307.
        return SocketSender.sendRequest(SocketPacketBuilder.build(type, 307, builder.build()));
    }

    public static Observable<SocketRsp> deleteSnap(long snapId) {
        int type = 1;
        AuvSnap.DeleteSnapReq req = AuvSnap.DeleteSnapReq.newBuilder().setLastSnapKey(SyncManager.getSnapSyncKey()).setLastChatboxKey(SyncManager.getChatboxSyncKey()).setSnapId(snapId).build();
        // Deleting a snap carries both sync keys and uses request type 406.
        return SocketSender.sendRequest(SocketPacketBuilder.build(type, 406, req));
    }

    public static Observable<SocketRsp> updateChatboxReadedStatus(long chatboxId) {
        int type = 1;
        AuvChatbox.UpdateChatboxReadedStatusReq req = AuvChatbox.UpdateChatboxReadedStatusReq.newBuilder().setChatboxId(chatboxId).setLastChatboxKey(SyncManager.getChatboxSyncKey()).setLastSnapKey(SyncManager.getSnapSyncKey()).build();
        // Marking a chatbox read carries both the chatbox and snap sync keys and uses request type
        // 313.
        return SocketSender.sendRequest(SocketPacketBuilder.build(type, 313, req));
    }

}
