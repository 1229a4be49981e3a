/*
 * Keeps the local database in step with server sync pushes for chatboxes and snaps. A Sync carries
 * a base key and a last key. handleSync applies a Sync only when the stored key equals its base
 * key. It writes the add, update and delete lists through the DAOs and ChatBoxDbManager caches,
 * then stores the last key, confirms it to the server and hands a done event to the event bus.
 * Sync keys and sync times are kept in AppPreferences under names built from the SyncType, and the
 * synchronized entry points share the class lock.
 */
package com.evletra.tanz.socket;

import com.auvchat.proto.base.AuvMessage.Message;
import com.auvchat.proto.base.AuvObject;
import com.auvchat.proto.im.AuvSync.Sync;
import com.auvchat.proto.im.AuvSync.SyncType;
import com.auvchat.proto.im.ImObject;
import com.auvchat.proto.im.ImObject.Chatbox;
import com.evletra.tanz.TanzApplication;
import com.evletra.tanz.base.AppPreferences;
import com.evletra.tanz.base.CommonUtils;
import com.evletra.tanz.data.ChatBox;
import com.evletra.tanz.data.ChatBoxAndUser;
import com.evletra.tanz.data.Snap;
import com.evletra.tanz.data.User;
import com.evletra.tanz.greendao.ChatBoxDao;
import com.evletra.tanz.greendao.SnapDao;
import com.evletra.tanz.greendao.UserDao;
import com.evletra.tanz.socket.model.ChatBoxSyncDone;
import com.evletra.tanz.socket.model.SnapSyncDone;

import org.greenrobot.greendao.AbstractDao;

import java.util.ArrayList;
import java.util.List;

import util.Logger;
import db.ChatBoxDbManager;
import dao.DaoSession;
import packet.SocketPacketBuilder;

/**
 * The unchecked suppression covers the raw List casts in saveEntities.
 */
@SuppressWarnings("unchecked")
public class SyncManager {

    /**
     * The time is read from the plain preference store under, for CHATBOX,
     * "SYNC_KEY_CHATBOX_time". The key itself is read from the ref store.
     */
    public static long getSyncTime(SyncType type, long defaultTime) {
        return AppPreferences.getLongFromPreference(buildSyncTimeKey(type), defaultTime);
    }

    /**
     * Returns 0 when no chatbox key has ever been stored.
     */
    public static long getChatboxSyncKey() {
        return getSyncKey(SyncType.CHATBOX, 0L);
    }

    public static long getSnapSyncKey() {
        return getSyncKey(SyncType.SNAP, 0L);
    }

    private static String buildSyncKey(SyncType type) {
        return "SYNC_KEY_" + type.name();
    }

    private static String buildSyncTimeKey(SyncType type) {
        // The "_time" suffix keeps each type's time entry apart from its key entry.
        return "SYNC_KEY_" + type.name() + "_time";
    }

    /**
     * Reads the sync key from preferences, falling back to init.
     */
    public static long getSyncKey(SyncType type, long init) {
        // This reads the ref preference store that setSyncKey writes through
        // putLongToRefPreference, so both must keep using the same name builder.
        return AppPreferences.getLongFromRefPreference(buildSyncKey(type), init);
    }

    // event: 100 = added, 110 = updated, 120 = deleted
    private static void applyMemberChanges(List<Chatbox> chatboxes, int event) {
        // Members of every chatbox in the list are gathered once each, with duplicates detected
        // through User.equals across all chatboxes.
        List<User> users = new ArrayList<>();
        for (Chatbox chatbox : chatboxes) {
            List<AuvObject.User> members = chatbox.getMembersList();
            if (members != null && !members.isEmpty()) {
                for (AuvObject.User user : members) {
                    // Members of anonymous chatboxes are skipped, so they are never written as
                    // users.
                    if (chatbox.getType() == Chatbox.Type.ANONYMOUS) {
                        continue;
                    }
                    User userMember = SocketPacketBuilder.toUser(user);
                    if(!users.contains(userMember)) {
                        users.add(userMember);
                    }
                }
            }
        }
        UserDao dao = ChatBoxDbManager.getInstance().getDaoSession().getUserDao();
        // The event code chooses which syncUsers slot receives the list. An unknown code, or a
        // list left empty, leads to no syncUsers call.
        switch (event) {
            case 100:
                if(!users.isEmpty()){
                    syncUsers(dao, users, null, null);
                }
                break;
            case 110:
                if(!users.isEmpty()){
                    syncUsers(dao, null, users, null);
                }
                break;
            case 120:
                if(!users.isEmpty()){
                    syncUsers(dao, null, null, users);
                }
                break;
        }
    }

    private static void handleAfterSyncTodo(Sync sync) {
        if(sync.getAfterSyncTodo() != null) {
            Logger.log("handleAfterSyncTodoJob:" + sync.getAfterSyncTodo());
            switch (sync.getAfterSyncTodo()) {
                case TODO_NOTHING:
                    break;
            }
        }
        switch (sync.getType()) {
            case BUDDY_REQUEST:
                break;
            default:
                break;
        }
    }

    public static ChatBox saveChatbox(Chatbox chatbox) {
        // The proto chatbox is converted first. If conversion yields null, nothing is saved and no
        // event is sent.
        ChatBox addChatBox = SocketPacketBuilder.toChatBox(chatbox);
        if(addChatBox == null) {
            return null;
        }
        List<ChatBox> addChatBoxes = new ArrayList<>();
        addChatBoxes.add(addChatBox);
        DaoSession daoSession = ChatBoxDbManager.getInstance().getDaoSession();
        // The single chatbox is saved as an add, so it goes to the ChatBoxDbManager chatbox cache
        // path in saveEntities.
        saveEntities(daoSession.getChatBoxDao(), addChatBoxes, null, null);
        List<Chatbox> chatboxList = new ArrayList<>();
        chatboxList.add(chatbox);
        // Only non-anonymous chatboxes get their members stored as users and linked through
        // ChatBoxAndUser records.
        if(chatbox.getType() != Chatbox.Type.ANONYMOUS){
            List<User> userList = SocketPacketBuilder.toUsers(chatboxList);
            syncUsers(daoSession.getUserDao(), userList, null, null);
            saveEntities(daoSession.getChatBoxAndUserDao(), SocketPacketBuilder.toChatBoxAndUsers(chatboxList), null, null);
        }
        // ChatBoxSyncDone holds only the added chatbox, with null update and delete lists.
        TanzApplication.getEventBus().post(new ChatBoxSyncDone(addChatBoxes, null, null));

        return addChatBox;
    }

    public static void saveSnap(Snap snap) {
        if(snap == null) {
            return;
        }
        AbstractDao<Snap, Long> dao = ChatBoxDbManager.getInstance().getDaoSession().getSnapDao();
        // A snap whose id is 0 takes its local id as its id before insertOrReplace. For example,
        // local id 900 becomes id 900.
        if(snap.getId() == 0) {
            snap.setId(snap.getLocal_id());
            dao.insertOrReplace(snap);
        } else {
            // For a snap that already has an id, the row under its local id is deleted. The snap is
            // inserted only when no row is loaded for its id.
            dao.deleteByKey(snap.getLocal_id());
            Snap fromDb = dao.load(snap.getId());
            if(fromDb == null) {
                try {
                    dao.insert(snap);
                } catch (Exception e) {

                }
            }
        }
    }

    public static void resetSyncState(SyncType type) {
        // Resends the stored key for this type to the server, or 0 when none is stored.
        long latestKey = getSyncKey(type, 0L);
        SocketSender.sendSync(type, latestKey);
    }

    public static void clearSyncState() {
    }

    public static void resetAllSyncStates() {
        // The chatbox state is resent before the snap state.
        clearSyncState();
        resetSyncState(SyncType.CHATBOX);
        resetSyncState(SyncType.SNAP);
    }

    public static void setSyncTime(SyncType type, long time) {
        AppPreferences.putLongToPreference(buildSyncTimeKey(type), time);
    }

    public static void setSyncKey(SyncType syncType, long updateKey) {
        // Writes through the ref store under the same name that getSyncKey reads.
        AppPreferences.putLongToRefPreference(buildSyncKey(syncType), updateKey);
    }

    /**
     * Static synchronized, so sync messages are handled one at a time on the class lock, which
     * syncChatboxes and saveEntities also take.
     */
    public static synchronized void handleSyncMessage(Message message) {
        try {
            // The message payload is unpacked as a Sync. An unpack failure lands in the catch, and
            // the message is dropped after printing.
            Sync sync = message.getMessageObject().unpack(Sync.class);
            handleSync(sync);

            // Logged only after handleSync returns without throwing.
            Logger.info("SyncManager", "sync_message_really_handled:" + message.getSeqno());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * chatbox updates sync handler.
     */
    private static synchronized void syncChatboxes(Sync sync) {
        long startTime = System.currentTimeMillis();
        List<Chatbox> addChatboxList = SocketPacketBuilder.parseList(Chatbox.class, sync.getAddList());
        List<Chatbox> updateChatboxList = SocketPacketBuilder.parseList(Chatbox.class, sync.getUpdateList());
        List<Chatbox> deleteChatboxList = SocketPacketBuilder.parseList(Chatbox.class, sync.getDeleteList());
        // Each proto list gets its own set of ChatBox, link and user lists, so adds, updates and
        // deletes stay apart all the way to saveEntities and syncUsers.
        List<ChatBox> addChatBoxes = new ArrayList<>();
        List<ChatBox> updateChatBoxes = new ArrayList<>();
        List<ChatBox> deleteChatBoxes = new ArrayList<>();
        List<ChatBoxAndUser> addChatBoxAndUserList = new ArrayList<>();
        List<ChatBoxAndUser> updateChatBoxAndUserList = new ArrayList<>();
        List<ChatBoxAndUser> deleteChatBoxAndUserList = new ArrayList<>();
        List<User> addUserList = new ArrayList<>();
        List<User> updateUserList = new ArrayList<>();
        List<User> deleteUserList = new ArrayList<>();
        if (!CommonUtils.isCollectionEmpty(addChatboxList)) {
            for (Chatbox chatbox : addChatboxList) {
                ChatBox chatBox = SocketPacketBuilder.toChatBox(chatbox);
                addChatBoxes.add(chatBox);
                List<AuvObject.User> members = chatbox.getMembersList();
                if(members == null || members.isEmpty()) {
                    continue;
                }
                for(AuvObject.User user : members) {
                    // Anonymous chatboxes are still saved as ChatBox rows, but they get no member
                    // links or users.
                    if(chatbox.getType() == Chatbox.Type.ANONYMOUS) {
                        continue;
                    }
                    ChatBoxAndUser chatBoxAndUser = new ChatBoxAndUser();
                    chatBoxAndUser.setCid(chatbox.getId());
                    chatBoxAndUser.setUid(user.getUid());
                    addChatBoxAndUserList.add(chatBoxAndUser);
                    User userInner = SocketPacketBuilder.toUser(user);
                    // Users are deduplicated by equals within this list only. The same user can
                    // also appear in the update or delete list.
                    if(!addUserList.contains(userInner)) {
                        addUserList.add(userInner);
                    }
                }
            }

        }
        if (!CommonUtils.isCollectionEmpty(updateChatboxList)) {
            for (Chatbox chatbox : updateChatboxList) {
                ChatBox chatBox = SocketPacketBuilder.toChatBox(chatbox);
                updateChatBoxes.add(chatBox);
                List<AuvObject.User> members = chatbox.getMembersList();
                if(members == null || members.isEmpty()) {
                    continue;
                }
                for(AuvObject.User user : members) {
                    if(chatbox.getType() == Chatbox.Type.ANONYMOUS) {
                        continue;
                    }
                    ChatBoxAndUser chatBoxAndUser = new ChatBoxAndUser();
                    chatBoxAndUser.setCid(chatbox.getId());
                    chatBoxAndUser.setUid(user.getUid());
                    updateChatBoxAndUserList.add(chatBoxAndUser);
                    User userInner = SocketPacketBuilder.toUser(user);
                    if(!updateUserList.contains(userInner)) {
                        updateUserList.add(userInner);
                    }
                }
            }
        }
        if (!CommonUtils.isCollectionEmpty(deleteChatboxList)) {

            for (Chatbox chatbox : deleteChatboxList) {
                ChatBox chatBox = SocketPacketBuilder.toChatBox(chatbox);
                deleteChatBoxes.add(chatBox);
                List<AuvObject.User> members = chatbox.getMembersList();
                if(members == null || members.isEmpty()) {
                    continue;
                }
                for(AuvObject.User user : members) {
                    if(chatbox.getType() == Chatbox.Type.ANONYMOUS) {
                        continue;
                    }
                    ChatBoxAndUser chatBoxAndUser = new ChatBoxAndUser();
                    chatBoxAndUser.setCid(chatbox.getId());
                    chatBoxAndUser.setUid(user.getUid());
                    deleteChatBoxAndUserList.add(chatBoxAndUser);
                    User userInner = SocketPacketBuilder.toUser(user);
                    if(!deleteUserList.contains(userInner)) {
                        deleteUserList.add(userInner);
                    }
                }
            }
        }
        DaoSession daoSession = ChatBoxDbManager.getInstance().getDaoSession();
        // Chatbox rows are written before their member links and users.
        saveEntities(daoSession.getChatBoxDao(), addChatBoxes, updateChatBoxes, deleteChatBoxes);
        if(addChatBoxes.size() > 0) {
            // Any added chatbox raises the new-match flag in preferences.
            AppPreferences.setHasNewMatch(true);
        }
        // Each timing log shows milliseconds elapsed since this method started.
        Logger.info("sync","0 syncChatBox:" + (System.currentTimeMillis() - startTime));
        saveEntities(daoSession.getChatBoxAndUserDao(), addChatBoxAndUserList, updateChatBoxAndUserList, deleteChatBoxAndUserList);
        // applyChatboxSync parses the same Sync lists again and runs member changes through
        // syncUsers before the users collected here are synced.
        applyChatboxSync(sync);
        Logger.info("sync", "1 syncChatBox:" + (System.currentTimeMillis() - startTime));

        syncUsers(daoSession.getUserDao(), addUserList, updateUserList, deleteUserList);
        Logger.info("sync","2 syncChatBox:" + (System.currentTimeMillis() - startTime));
        // The done event carries the converted chatbox lists, which may be empty but are never
        // null.
        TanzApplication.getEventBus().post(new ChatBoxSyncDone(addChatBoxes, updateChatBoxes, deleteChatBoxes));
    }

    private static void syncUsers(UserDao userDao, List<User> addUserList, List<User> updateUserList, List<User> deleteUserList) {
        // For adds, each uid is looked up with getUserById, and only users not found there are inserted
        // in one batch. For example, if uid 7 is found and uid 8 is not, only uid 8 is sent.
        if(addUserList != null && !addUserList.isEmpty()){
            List<User> finalUserList = new ArrayList<>();
            for(User user : addUserList){
                User userDb = ChatBoxDbManager.getInstance().getUserById(user.getUid());
                if(userDb == null){
                    finalUserList.add(user);
                }
            }
            if(!finalUserList.isEmpty()){
                userDao.insertOrReplaceInTx(finalUserList);
            }
        }
        if(updateUserList != null && !updateUserList.isEmpty()){
            for(User user : updateUserList){
                // Each updated user is updated one at a time, without a lookup.
                userDao.update(user);
            }
        }
        if(deleteUserList != null && !deleteUserList.isEmpty()){
            for(User user : deleteUserList){
                int followStatus = ChatBoxDbManager.getInstance().getFollowStatus(user.getUid());
                int blockStatus = ChatBoxDbManager.getInstance().getBlockStatus(user.getUid());
                // A deleted user is deleted only when both follow and block status are 0. A
                // user who is followed or blocked, with a non-zero status, is kept.
                if(followStatus == 0 && blockStatus == 0){
                    userDao.delete(user);
                }
            }
        }
    }

    private static void applyAllMemberChanges(List<Chatbox> addChatboxList, List<Chatbox> updateChatboxList, List<Chatbox> deleteChatboxList) {
        // These codes are the same 100, 110 and 120 that applyMemberChanges switches on.
        applyMemberChanges(addChatboxList, 100);
        applyMemberChanges(updateChatboxList, 110);
        applyMemberChanges(deleteChatboxList, 120);
    }

    /**
     * parse local state, check if sync needed.
     */
    private static void handleSync(Sync syncOperation) {
        if (syncOperation == null) {
            return;
        }
        SyncType syncType = syncOperation.getType();
        // Missing keys default to 0, so a first Sync must carry base key 0 to be applied.
        long localVersion = getSyncKey(syncType, 0L);
        Logger.log("usercode:" + TanzApplication.getInstance().getUserCode() + "syncType:" + syncType + ",loacl_version=" + localVersion + ",cbase_key:" + syncOperation.getBaseKey() + ",lastkey:" + syncOperation.getLastKey());
        // A base key different from the stored one means syncs were missed. For example, stored 40
        // and base 42 schedules a sync for that type and leaves the stored key at 40.
        if (localVersion != syncOperation.getBaseKey()) {
            ImMessageHandler.getInstance().scheduleSync(syncType);
            return;
        }
        long newVersion = syncOperation.getLastKey();
        // A last key equal to the stored one carries nothing new. For example, base 40 with last
        // 40 is only logged.
        if (localVersion == newVersion) {
            Logger.warn("SyncManager", "sync " + syncOperation.getType().name() + " same key:" + localVersion);
            return;
        }
        switch (syncType) {
            case CHATBOX:
                syncChatboxes(syncOperation);
                break;
            case SNAP:
                syncSnaps(syncOperation);
                break;
            default:
                // An unknown type is logged, but its key is still stored and confirmed below.
                logUnknownSync(syncOperation);
                break;
        }
        // This runs only after the apply step returns. If the apply step throws, the old key stays
        // and no confirmation is sent. For example, stored 40, base 40 and last 45 applies the
        // changes, stores 45, then confirms 45.
        setSyncKey(syncType, newVersion);
        SocketSender.sendSyncKeyConfirm(syncType, newVersion);

        handleAfterSyncTodo(syncOperation);
    }

    private static void applyChatboxSync(Sync sync) {
        // Re-parses the three Sync lists as chatboxes to feed member changes.
        List<Chatbox> addChatboxList = SocketPacketBuilder.parseList(Chatbox.class, sync.getAddList());
        List<Chatbox> updateChatboxList = SocketPacketBuilder.parseList(Chatbox.class, sync.getUpdateList());
        List<Chatbox> deleteChatboxList = SocketPacketBuilder.parseList(Chatbox.class, sync.getDeleteList());
        applyAllMemberChanges(addChatboxList, updateChatboxList, deleteChatboxList);
    }

    private static void syncSnaps(Sync sync) {
        // Each of the three snap lists is parsed, converted with toSnaps, and written through
        // saveEntities. SnapSyncDone then receives all three lists.
        List<Snap> addSnapList = SocketPacketBuilder.toSnaps(SocketPacketBuilder.parseList(ImObject.Snap.class, sync.getAddList()), 0L, 0L);
        List<Snap> updateSnapList = SocketPacketBuilder.toSnaps(SocketPacketBuilder.parseList(ImObject.Snap.class, sync.getUpdateList()), 0L, 0L);
        List<Snap> deleteSnapList = SocketPacketBuilder.toSnaps(SocketPacketBuilder.parseList(ImObject.Snap.class, sync.getDeleteList()), 0L, 0L);

        saveEntities(ChatBoxDbManager.getInstance().getDaoSession().getSnapDao(), addSnapList, updateSnapList, deleteSnapList);
        Logger.log("syncSnap done");
        TanzApplication.getEventBus().post(new SnapSyncDone(addSnapList, updateSnapList, deleteSnapList));
    }

    private static void logUnknownSync(Sync syncOperation) {
        Logger.error("SyncManager", "Unrecognized requestSync type:" + syncOperation.getType().name());
    }

    private static synchronized <T> void saveEntities(AbstractDao<T,?> dao, List<T> theAddList, List<T> theUpdateList,
                                                      List<T> theDeleteList) {
        // Null or empty lists are skipped. Added snaps and chatboxes go to the ChatBoxDbManager
        // caches, and any other entity list goes to insertOrReplaceInTx.
        if (theAddList != null && !theAddList.isEmpty()) {
            if(dao instanceof SnapDao) {
                ChatBoxDbManager.getInstance().cacheSnaps((List)theAddList);
            } else if (dao instanceof ChatBoxDao){
                ChatBoxDbManager.getInstance().cacheChatBoxes((List)theAddList);
            } else {
                dao.insertOrReplaceInTx(theAddList);
            }
        }
        if (theUpdateList != null && !theUpdateList.isEmpty()) {
            // Updated chatboxes go to both cacheChatBoxes and cacheChatBoxAndUsers with the same
            // ChatBox list. Updates for other DAOs go to insertOrReplaceInTx, as adds do.
            if (dao instanceof ChatBoxDao){
                ChatBoxDbManager.getInstance().cacheChatBoxes((List)theUpdateList);
                ChatBoxDbManager.getInstance().cacheChatBoxAndUsers((List)theUpdateList);
            } else {
                dao.insertOrReplaceInTx(theUpdateList);
            }
        }
        if (theDeleteList != null && !theDeleteList.isEmpty()) {
            // Deleted users and chatboxes are removed through the ChatBoxDbManager cache methods,
            // and any other deletions go to deleteInTx. The raw List casts are needed because T is not
            // known to be User or ChatBox here.
            if (dao instanceof UserDao){
                ChatBoxDbManager.getInstance().removeUserCache((List)theDeleteList);
            } else if(dao instanceof ChatBoxDao){
                ChatBoxDbManager.getInstance().removeChatBoxCache((List)theDeleteList);
            } else {
                dao.deleteInTx(theDeleteList);
            }
        }
    }

}
