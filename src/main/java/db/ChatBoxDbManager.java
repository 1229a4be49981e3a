/*
 * The chat database of the signed-in user: one file per uid ("tanz_<uid>.db"), opened on first use
 * and opened anew when another user has signed in. It hands out the greenDAO session and writes
 * what a sync or a chat screen gives it (snaps, chat boxes, memberships, users). The DAOs' identity
 * scopes are its in-memory caches: a stored row is read once and then served from memory until it
 * is written again through its DAO.
 */
package db;

import com.evletra.tanz.TanzApplication;
import com.evletra.tanz.data.ChatBox;
import com.evletra.tanz.data.ChatBoxAndUser;
import com.evletra.tanz.data.Snap;
import com.evletra.tanz.data.User;
import com.evletra.tanz.greendao.ChatBoxAndUserDao;
import com.evletra.tanz.greendao.ChatBoxDao;
import com.evletra.tanz.greendao.SnapDao;
import com.evletra.tanz.ui.chat.ChatMessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.DaoMaster;
import dao.DaoSession;

public class ChatBoxDbManager {

    private static volatile ChatBoxDbManager instance;

    private DaoMaster.OpenHelper openHelper;
    private DaoSession daoSession;
    private long openUid;

    private ChatBoxDbManager() {
    }

    public static ChatBoxDbManager getInstance() {
        if (instance == null) {
            synchronized (ChatBoxDbManager.class) {
                if (instance == null) {
                    instance = new ChatBoxDbManager();
                }
            }
        }
        return instance;
    }

    /** The session over the signed-in user's database, opening that database when needed. */
    public synchronized DaoSession getDaoSession() {
        long uid = TanzApplication.getInstance().getUid();
        if (daoSession == null || uid != openUid) {
            close();
            openHelper = new DaoMaster.OpenHelper(TanzApplication.getInstance(), databaseName(uid));
            daoSession = new DaoMaster(openHelper.getWritableDb()).newSession();
            openUid = uid;
        }
        return daoSession;
    }

    /** The file name of a user's database; without a signed-in user, a guest file. */
    static String databaseName(long uid) {
        return "tanz_" + (uid > 0 ? String.valueOf(uid) : "guest") + ".db";
    }

    /** Closes the open database; the next getDaoSession opens it again. */
    public synchronized void close() {
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }

    /** The stored user with this uid, or null. */
    public User getUserById(long uid) {
        return getDaoSession().getUserDao().load(uid);
    }

    /** 1 when the signed-in user follows the stored user with this uid, else 0. */
    public int getFollowStatus(long uid) {
        User user = getUserById(uid);
        return user != null && user.isFollowed() ? 1 : 0;
    }

    /** 1 when the signed-in user blocked the stored user with this uid, else 0. */
    public int getBlockStatus(long uid) {
        User user = getUserById(uid);
        return user != null && user.isBuddyBlocked() ? 1 : 0;
    }

    /** Stores the user, replacing what was stored for its uid. */
    public void saveUser(User user) {
        if (user == null || user.getUid() <= 0) {
            return;
        }
        getDaoSession().getUserDao().insertOrReplace(user);
    }

    /** Deletes the stored users. */
    public void removeUserCache(List<User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        getDaoSession().getUserDao().deleteInTx(users);
    }

    /**
     * Stores synced snaps. A snap the server confirmed replaces the row its sender kept under the
     * local id while it was unsent. Each chat box of the snaps takes the newest snap id and time.
     */
    public void cacheSnaps(final List<Snap> snaps) {
        if (snaps == null || snaps.isEmpty()) {
            return;
        }
        final DaoSession session = getDaoSession();
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                SnapDao snapDao = session.getSnapDao();
                Map<Long, Snap> newest = new HashMap<>();
                for (Snap snap : snaps) {
                    Long id = snap.getId();
                    if (id != null && snap.getLocal_id() != 0 && id != snap.getLocal_id()) {
                        List<Snap> unsent = snapDao.queryBuilder()
                                .where(SnapDao.Properties.Chatbox_id.eq(snap.getChatbox_id()),
                                        SnapDao.Properties.Local_id.eq(snap.getLocal_id()),
                                        SnapDao.Properties.Owner_id.eq(snap.getOwner_id()),
                                        SnapDao.Properties.Id.notEq(id))
                                .list();
                        if (!unsent.isEmpty()) {
                            snapDao.deleteInTx(unsent);
                        }
                    }
                    Snap last = newest.get(snap.getChatbox_id());
                    if (id != null && (last == null || id > last.getId())) {
                        newest.put(snap.getChatbox_id(), snap);
                    }
                }
                snapDao.insertOrReplaceInTx(snaps);

                ChatBoxDao chatBoxDao = session.getChatBoxDao();
                for (Snap last : newest.values()) {
                    ChatBox box = chatBoxDao.load(last.getChatbox_id());
                    if (box == null || box.getLast_snap_id() >= last.getId()) {
                        continue;
                    }
                    box.setLast_snap_id(last.getId());
                    box.setUpdate_time(Math.max(box.getUpdate_time(), last.getCreate_time()));
                    chatBoxDao.update(box);
                }
            }
        });
    }

    /**
     * Stores synced chat boxes. A sync does not carry what only this device keeps of a stored box
     * (its weight, cover, last snap id and extra text), so those are kept from the stored row.
     */
    public void cacheChatBoxes(List<ChatBox> chatBoxes) {
        if (chatBoxes == null || chatBoxes.isEmpty()) {
            return;
        }
        ChatBoxDao dao = getDaoSession().getChatBoxDao();
        for (ChatBox box : chatBoxes) {
            if (box.getId() == null) {
                continue;
            }
            ChatBox stored = dao.load(box.getId());
            if (stored == null || stored == box) {
                continue;
            }
            box.setWeight(stored.getWeight());
            box.setLast_snap_id(Math.max(box.getLast_snap_id(), stored.getLast_snap_id()));
            if (box.getCover_url() == null) {
                box.setCover_url(stored.getCover_url());
            }
            if (box.getAdditional_info() == null) {
                box.setAdditional_info(stored.getAdditional_info());
            }
        }
        dao.insertOrReplaceInTx(chatBoxes);
    }

    /**
     * Stores chat box memberships. The list holds membership rows, or chat boxes (a sync's updated
     * boxes), whose stored memberships become their current members: members that left are
     * removed and new ones added.
     */
    public void cacheChatBoxAndUsers(final List<?> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        final DaoSession session = getDaoSession();
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                ChatBoxAndUserDao dao = session.getChatBoxAndUserDao();
                List<ChatBoxAndUser> links = new ArrayList<>();
                for (Object item : items) {
                    if (item instanceof ChatBoxAndUser) {
                        links.add((ChatBoxAndUser) item);
                    } else if (item instanceof ChatBox && ((ChatBox) item).getId() != null) {
                        ChatBox box = (ChatBox) item;
                        Set<Long> members = new HashSet<>();
                        for (User user : box.getUsers()) {
                            if (user != null && members.add(user.getUid())) {
                                links.add(new ChatBoxAndUser(null, box.getId(), user.getUid()));
                            }
                        }
                        List<ChatBoxAndUser> left = new ArrayList<>();
                        for (ChatBoxAndUser row : dao.queryBuilder()
                                .where(ChatBoxAndUserDao.Properties.Cid.eq(box.getId())).list()) {
                            if (!members.contains(row.getUid())) {
                                left.add(row);
                            }
                        }
                        if (!left.isEmpty()) {
                            dao.deleteInTx(left);
                        }
                    }
                }
                if (!links.isEmpty()) {
                    dao.insertOrReplaceInTx(links);
                }
            }
        });
    }

    /** Deletes the stored chat boxes with their memberships and snaps. */
    public void removeChatBoxCache(final List<ChatBox> chatBoxes) {
        if (chatBoxes == null || chatBoxes.isEmpty()) {
            return;
        }
        final DaoSession session = getDaoSession();
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                for (ChatBox box : chatBoxes) {
                    Long id = box.getId();
                    if (id == null) {
                        continue;
                    }
                    List<ChatBoxAndUser> links = session.getChatBoxAndUserDao().queryBuilder()
                            .where(ChatBoxAndUserDao.Properties.Cid.eq(id)).list();
                    if (!links.isEmpty()) {
                        session.getChatBoxAndUserDao().deleteInTx(links);
                    }
                    List<Snap> snaps = session.getSnapDao().queryBuilder()
                            .where(SnapDao.Properties.Chatbox_id.eq(id)).list();
                    if (!snaps.isEmpty()) {
                        session.getSnapDao().deleteInTx(snaps);
                    }
                    session.getChatBoxDao().deleteByKey(id);
                }
            }
        });
    }

    /** Deletes chat boxes the user removed, with their memberships and snaps. */
    public void deleteChatBoxes(List<ChatBox> chatBoxes) {
        removeChatBoxCache(chatBoxes);
    }

    /** Sets the stored chat box's update time (its place in the conversation list). */
    public void updateLastTime(long chatBoxId, long time) {
        ChatBoxDao dao = getDaoSession().getChatBoxDao();
        ChatBox box = dao.load(chatBoxId);
        if (box == null) {
            return;
        }
        box.setUpdate_time(time);
        dao.update(box);
    }

    /** Deletes the chat box's stored draft (its snaps of status ChatMessageManager.STATUS_DRAFT). */
    public void clearDraft(long chatBoxId) {
        SnapDao dao = getDaoSession().getSnapDao();
        List<Snap> drafts = dao.queryBuilder()
                .where(SnapDao.Properties.Chatbox_id.eq(chatBoxId),
                        SnapDao.Properties.Status.eq(ChatMessageManager.STATUS_DRAFT))
                .list();
        if (!drafts.isEmpty()) {
            dao.deleteInTx(drafts);
        }
    }
}
