/*
 * Stand-in server: the IM state of the stand-in server (chatboxes between users, their messages,
 * "snaps", and each user's sync keys). Every change a user must see is written to that user's
 * change log under a new key of its type (CHATBOX or SNAP); a Sync from a key gives the changes
 * after it as add/update/delete lists. Listeners are told (uid, SyncNotify bit mask) after each
 * change, so the socket side can push SyncNotify. Guarded by the Store's lock.
 */
package stubserver;

import com.auvchat.proto.base.AuvObject;
import com.auvchat.proto.im.AuvSync;
import com.auvchat.proto.im.ImObject;
import com.google.protobuf.Any;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class ImStore {
    /** AuvSync.SyncType numbers; the SyncNotify bit of a type is 1 << number. */
    public static final int CHATBOX = AuvSync.SyncType.CHATBOX_VALUE;
    public static final int SNAP = AuvSync.SyncType.SNAP_VALUE;
    private static final int TYPES = 3;

    /** One conversation; members in the order they joined. */
    public static final class Box {
        public final long id;
        public final List<Long> members;
        public long updateTime;
        /** uid -> messages not read yet. */
        final Map<Long, Integer> unread = new HashMap<>();

        Box(long id, List<Long> members) {
            this.id = id;
            this.members = members;
            this.updateTime = System.currentTimeMillis();
        }
    }

    /** One change in a user's log: the object, and whether the user still has it after the change. */
    private static final class Entry {
        final long key;
        final long id;
        final boolean present;

        Entry(long key, long id, boolean present) {
            this.key = key;
            this.id = id;
            this.present = present;
        }
    }

    /** A user's keys, logs and current lists, one slot per sync type. */
    private static final class UserIm {
        final long[] keys = new long[TYPES];
        final long[] confirmed = new long[TYPES];
        @SuppressWarnings("unchecked")
        final List<Entry>[] logs = new List[TYPES];
        @SuppressWarnings("unchecked")
        final Set<Long>[] present = new Set[TYPES];

        UserIm() {
            for (int i = 0; i < TYPES; i++) {
                logs[i] = new ArrayList<>();
                present[i] = new LinkedHashSet<>();
            }
        }
    }

    private final Store store;
    private long nextBoxId = 1;
    private long nextSnapId = 1;
    private final Map<Long, Box> boxes = new LinkedHashMap<>();
    private final Map<Long, ImObject.Snap> snaps = new LinkedHashMap<>();
    private final Map<Long, UserIm> users = new HashMap<>();
    private final List<BiConsumer<Long, Integer>> listeners = new CopyOnWriteArrayList<>();
    /** Makes stored "files/..." avatar URLs absolute (Views.url, set by the socket side). */
    volatile Function<String, String> urls = u -> u == null ? "" : u;

    ImStore(Store store) {
        this.store = store;
    }

    /** Told (uid, bit mask of SyncTypes) when that user has news. */
    public void addListener(BiConsumer<Long, Integer> listener) {
        listeners.add(listener);
    }

    private UserIm user(long uid) {
        return users.computeIfAbsent(uid, u -> new UserIm());
    }

    /** Logs that the user now has (present) or no longer has the object; returns the new key. */
    private long log(Map<Long, Integer> notes, long uid, int type, long id, boolean present) {
        UserIm u = user(uid);
        long key = ++u.keys[type];
        u.logs[type].add(new Entry(key, id, present));
        if (present) {
            u.present[type].add(id);
        } else {
            u.present[type].remove(id);
        }
        notes.merge(uid, 1 << type, (a, b) -> a | b);
        return key;
    }

    private void tell(Map<Long, Integer> notes) {
        for (Map.Entry<Long, Integer> e : notes.entrySet()) {
            for (BiConsumer<Long, Integer> l : listeners) {
                l.accept(e.getKey(), e.getValue());
            }
        }
    }

    private Account member(long uid) {
        Account a = store.account(uid);
        if (a == null) {
            throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such user: " + uid);
        }
        return a;
    }

    private Box box(long uid, long boxId) {
        Box b = boxes.get(boxId);
        if (b == null || !b.members.contains(uid)) {
            throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such chatbox: " + boxId);
        }
        return b;
    }

    // ---- chatboxes ----

    /**
     * The chatbox of the user with the others (a one-to-one box for one other user); an existing
     * box with the same members is reused. The box is (again) in the user's list afterwards.
     */
    public Box createChatbox(long uid, List<Long> others) {
        Map<Long, Integer> notes = new HashMap<>();
        Box b;
        synchronized (store) {
            member(uid);
            Set<Long> all = new LinkedHashSet<>();
            all.add(uid);
            for (Long o : others) {
                member(o);
                all.add(o);
            }
            if (all.size() < 2) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "a chatbox needs another member");
            }
            b = find(all);
            if (b == null) {
                b = new Box(nextBoxId++, new ArrayList<>(all));
                boxes.put(b.id, b);
            }
            log(notes, uid, CHATBOX, b.id, true);
        }
        tell(notes);
        return b;
    }

    private Box find(Set<Long> members) {
        for (Box b : boxes.values()) {
            if (b.members.size() == members.size() && members.containsAll(b.members)) {
                return b;
            }
        }
        return null;
    }

    /** Takes the chatboxes out of the user's list (the other members keep them). */
    public void removeChatboxes(long uid, List<Long> boxIds) {
        Map<Long, Integer> notes = new HashMap<>();
        synchronized (store) {
            for (long id : boxIds) {
                box(uid, id);
            }
            for (long id : boxIds) {
                if (user(uid).present[CHATBOX].contains(id)) {
                    log(notes, uid, CHATBOX, id, false);
                }
            }
        }
        tell(notes);
    }

    /** Marks the chatbox read for the user (unread count 0). */
    public void markRead(long uid, long boxId) {
        Map<Long, Integer> notes = new HashMap<>();
        synchronized (store) {
            Box b = box(uid, boxId);
            b.unread.put(uid, 0);
            // A chatbox the user removed stays out of the list (a removal comes with a mark read).
            if (user(uid).present[CHATBOX].contains(b.id)) {
                log(notes, uid, CHATBOX, b.id, true);
            }
        }
        tell(notes);
    }

    /** Puts the chatbox in the user's next sync again (GetChatboxInfoReq). */
    public void refreshChatbox(long uid, long boxId) {
        Map<Long, Integer> notes = new HashMap<>();
        synchronized (store) {
            log(notes, uid, CHATBOX, box(uid, boxId).id, true);
        }
        tell(notes);
    }

    /** The chatbox as the user sees it: named after the other member(s), with the user's unread count. */
    public ImObject.Chatbox chatbox(long uid, long boxId) {
        synchronized (store) {
            Box b = boxes.get(boxId);
            return b == null ? null : toProto(uid, b);
        }
    }

    private ImObject.Chatbox toProto(long uid, Box b) {
        ImObject.Chatbox.Builder cb = ImObject.Chatbox.newBuilder()
                .setId(b.id)
                .setType(ImObject.Chatbox.Type.NORMAL)
                .setUpdateTime(b.updateTime)
                .setUnreadCount(b.unread.getOrDefault(uid, 0));
        StringBuilder name = new StringBuilder();
        for (long m : b.members) {
            Account a = store.account(m);
            cb.addMembers(user(a, m, urls));
            if (m != uid && a != null) {
                name.append(name.length() > 0 ? ", " : "").append(a.nickName);
            }
        }
        return cb.setName(name.toString()).build();
    }

    /** A user as a chatbox member or a matched user. */
    static AuvObject.User user(Account a, long uid, Function<String, String> urls) {
        AuvObject.User.Builder ub = AuvObject.User.newBuilder().setUid(uid);
        if (a != null) {
            ub.setNickName(a.nickName == null ? "" : a.nickName)
                    .setAvatarUrl(urls.apply(a.avatarUrl))
                    .setGender(a.gender)
                    .setAge(age(a.birthday));
        }
        return ub.build();
    }

    /** Whole years since a "yyyy-MM-dd" birthday, 0 when unknown. */
    static int age(String birthday) {
        try {
            java.time.LocalDate born = java.time.LocalDate.parse(birthday);
            return java.time.Period.between(born, java.time.LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The chatboxes in the user's list, as the user sees them. */
    public List<ImObject.Chatbox> chatboxes(long uid) {
        synchronized (store) {
            List<ImObject.Chatbox> list = new ArrayList<>();
            for (long id : user(uid).present[CHATBOX]) {
                list.add(toProto(uid, boxes.get(id)));
            }
            return list;
        }
    }

    // ---- snaps ----

    /**
     * Stores a message of the user in the chatbox: every member gets the box (back) in the list,
     * the others one more unread, and all members the snap.
     */
    public ImObject.Snap createSnap(long uid, ImObject.Snap content) {
        Map<Long, Integer> notes = new HashMap<>();
        ImObject.Snap snap;
        synchronized (store) {
            Box b = box(uid, content.getChatboxId());
            for (long m : b.members) {
                Account a = store.account(m);
                if (m != uid && a != null && a.blocked.contains(uid)) {
                    throw new Store.Refused(CODE_BLOCKED, "You have been blocked by this user");
                }
            }
            chargeGift(uid, content);
            long now = System.currentTimeMillis();
            Account sender = store.account(uid);
            snap = content.toBuilder().setId(nextSnapId++).setOwnerId(uid).setCreateTime(now)
                    .setOwnerName(sender == null || sender.nickName == null ? "" : sender.nickName).build();
            snaps.put(snap.getId(), snap);
            b.updateTime = now;
            for (long m : b.members) {
                if (m != uid) {
                    b.unread.merge(m, 1, Integer::sum);
                }
                log(notes, m, CHATBOX, b.id, true);
                log(notes, m, SNAP, snap.getId(), true);
            }
        }
        tell(notes);
        return snap;
    }

    /**
     * A gift message (JSON snap of type 8: gift_id, to_uid, quantity) is paid by the sender: the
     * Wallet's refusal (balance short, no such gift) refuses the message.
     */
    private void chargeGift(long uid, ImObject.Snap content) {
        if (content.getSnapType() != ImObject.Snap.SnapType.JSON_SNAP || content.getJsonContent().isEmpty()) {
            return;
        }
        com.google.gson.JsonObject json;
        try {
            json = com.google.gson.JsonParser.parseString(content.getJsonContent()).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (json.has("type") && json.get("type").getAsInt() == 8) {
            store.wallet.sendGift(uid, json.get("to_uid").getAsLong(), json.get("gift_id").getAsLong(),
                    json.has("quantity") ? json.get("quantity").getAsInt() : 1);
        }
    }

    /** Code of a message to a user who blocked the sender. */
    public static final int CODE_BLOCKED = 1005;

    /**
     * Deletes a message: its owner deletes it for every member, another member only from their own
     * list.
     */
    public void deleteSnap(long uid, long snapId) {
        Map<Long, Integer> notes = new HashMap<>();
        synchronized (store) {
            ImObject.Snap s = snaps.get(snapId);
            if (s == null) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such message: " + snapId);
            }
            Box b = box(uid, s.getChatboxId());
            for (long m : s.getOwnerId() == uid ? b.members : List.of(uid)) {
                if (user(m).present[SNAP].contains(snapId)) {
                    log(notes, m, SNAP, snapId, false);
                }
            }
        }
        tell(notes);
    }

    /** A text message from one user to another, as if sent from the app (a test hook). */
    public ImObject.Snap sendText(long from, long to, String text) {
        Box b = createChatbox(from, List.of(to));
        return createSnap(from, ImObject.Snap.newBuilder().setChatboxId(b.id)
                .setSnapType(ImObject.Snap.SnapType.TXT_SNAP).setTextContent(text).build());
    }

    /** The messages the user has, oldest first. */
    public List<ImObject.Snap> snaps(long uid) {
        synchronized (store) {
            List<ImObject.Snap> list = new ArrayList<>();
            for (long id : user(uid).present[SNAP]) {
                list.add(snaps.get(id));
            }
            list.sort((x, y) -> Long.compare(x.getId(), y.getId()));
            return list;
        }
    }

    // ---- sync ----

    /** The user's current key of a type. */
    public long key(long uid, int type) {
        synchronized (store) {
            return user(uid).keys[type];
        }
    }

    /** The last key the user confirmed (SyncKeyConfirmNotify), 0 if none. */
    public long confirmedKey(long uid, int type) {
        synchronized (store) {
            return user(uid).confirmed[type];
        }
    }

    public void confirm(long uid, int type, long key) {
        if (type < 0 || type >= TYPES) {
            return;
        }
        synchronized (store) {
            user(uid).confirmed[type] = key;
        }
    }

    /**
     * The changes of a type after the client's key: base_key is that key, last_key the user's
     * current one. An object the client had and still has comes as update, one it did not have
     * as add, one it had and lost as delete. A key the server never gave (higher than the current
     * one) gets the whole list as adds under a new key.
     */
    public AuvSync.Sync sync(long uid, AuvSync.SyncType syncType, long clientKey) {
        int type = syncType.getNumber();
        AuvSync.Sync.Builder sb = AuvSync.Sync.newBuilder().setType(syncType).setBaseKey(clientKey);
        if (type < 0 || type >= TYPES) {
            return sb.setLastKey(clientKey).build();
        }
        synchronized (store) {
            UserIm u = user(uid);
            boolean unknownKey = clientKey > u.keys[type] || clientKey < 0;
            if (unknownKey) {
                u.keys[type] = Math.max(u.keys[type], clientKey) + 1;
            }
            Map<Long, Boolean> had = new HashMap<>();
            Set<Long> changed = new LinkedHashSet<>();
            for (Entry e : u.logs[type]) {
                if (!unknownKey && e.key <= clientKey) {
                    had.put(e.id, e.present);
                } else {
                    changed.add(e.id);
                }
            }
            for (long id : changed) {
                boolean before = had.getOrDefault(id, false);
                boolean now = u.present[type].contains(id);
                Any item = item(uid, type, id);
                if (item == null) {
                    continue;
                }
                if (now && !before) {
                    sb.addAdd(item);
                } else if (now) {
                    sb.addUpdate(item);
                } else if (before) {
                    sb.addDelete(item);
                }
            }
            return sb.setLastKey(u.keys[type]).build();
        }
    }

    private Any item(long uid, int type, long id) {
        if (type == CHATBOX) {
            Box b = boxes.get(id);
            return b == null ? null : Any.pack(toProto(uid, b));
        }
        if (type == SNAP) {
            ImObject.Snap s = snaps.get(id);
            return s == null ? null : Any.pack(s);
        }
        return null;
    }
}
