/*
 * greenDAO DAO of the chat database's "USER" table: the chat members and peers (User), keyed by
 * uid. It keeps what the chat screens show of a user (names, avatar, profile figures, VIP, country,
 * media, extras) and the signed-in user's follow and block flags for them; the country, media list
 * and extras are stored as JSON text.
 */
package com.evletra.tanz.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evletra.tanz.data.ImageInfo;
import com.evletra.tanz.data.ProfileRegion;
import com.evletra.tanz.data.User;
import com.evletra.tanz.data.UserExtend;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Type;
import java.util.List;

import dao.DaoSession;

/**
 * Each row is one user, keyed by the uid itself rather than by a generated id, so the same user
 * always maps to the same row.
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * DaoConfig reads this constant to build the DAO's statements; it must match the quoted name
     * in createTable and dropTable.
     */
    public static final String TABLENAME = "USER";

    /**
     * The TypeToken keeps the element type, so Gson builds ImageInfo objects when reading
     * USER_MEDIAS instead of generic maps.
     */
    private static final Type IMAGE_LIST = new TypeToken<List<ImageInfo>>() { }.getType();

    /** The columns, in table order. */
    public static class Properties {
        /**
         * There are twenty-eight columns, ordinals 0 to 27. Uid is the key and a primitive long.
         * Country, User_medias and Extend are declared as String because they hold JSON text.
         */
        public final static Property Uid = new Property(0, long.class, "uid", true, "UID");
        public final static Property Ucode = new Property(1, String.class, "ucode", false, "UCODE");
        public final static Property Nick_name = new Property(2, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Display_name = new Property(3, String.class, "display_name", false, "DISPLAY_NAME");
        public final static Property Avatar_url = new Property(4, String.class, "avatar_url", false, "AVATAR_URL");
        public final static Property Avatar_id = new Property(5, long.class, "avatar_id", false, "AVATAR_ID");
        public final static Property Cover_url = new Property(6, String.class, "cover_url", false, "COVER_URL");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Gender = new Property(8, int.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(9, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Age = new Property(10, int.class, "age", false, "AGE");
        public final static Property Height = new Property(11, int.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(12, int.class, "weight", false, "WEIGHT");
        public final static Property Signature = new Property(13, String.class, "signature", false, "SIGNATURE");
        public final static Property Area = new Property(14, String.class, "area", false, "AREA");
        public final static Property Constellation = new Property(15, String.class, "constellation", false, "CONSTELLATION");
        public final static Property Region_code = new Property(16, String.class, "region_code", false, "REGION_CODE");
        public final static Property Follow_count = new Property(17, long.class, "follow_count", false, "FOLLOW_COUNT");
        public final static Property Follower_count = new Property(18, long.class, "follower_count", false, "FOLLOWER_COUNT");
        public final static Property Vip = new Property(19, int.class, "vip", false, "VIP");
        public final static Property Vip_expire_time = new Property(20, long.class, "vip_expire_time", false, "VIP_EXPIRE_TIME");
        public final static Property No_disturb = new Property(21, int.class, "no_disturb", false, "NO_DISTURB");
        public final static Property Chat_price = new Property(22, int.class, "chat_price", false, "CHAT_PRICE");
        public final static Property Follow = new Property(23, int.class, "follow", false, "FOLLOW");
        public final static Property Block = new Property(24, int.class, "block", false, "BLOCK");
        public final static Property Country = new Property(25, String.class, "country", false, "COUNTRY");
        public final static Property User_medias = new Property(26, String.class, "user_medias", false, "USER_MEDIAS");
        public final static Property Extend = new Property(27, String.class, "extend", false, "EXTEND");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * UID is an INTEGER PRIMARY KEY, so it is the table's rowid. It has no AUTOINCREMENT because
     * bindValues always supplies it. The VIP, no-disturb, follow and block columns are NOT NULL
     * integers holding 0 or 1 as written by bindValues.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"UID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: uid
                "\"UCODE\" TEXT," + // 1: ucode
                "\"NICK_NAME\" TEXT," + // 2: nick_name
                "\"DISPLAY_NAME\" TEXT," + // 3: display_name
                "\"AVATAR_URL\" TEXT," + // 4: avatar_url
                "\"AVATAR_ID\" INTEGER NOT NULL ," + // 5: avatar_id
                "\"COVER_URL\" TEXT," + // 6: cover_url
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"GENDER\" INTEGER NOT NULL ," + // 8: gender
                "\"BIRTHDAY\" TEXT," + // 9: birthday
                "\"AGE\" INTEGER NOT NULL ," + // 10: age
                "\"HEIGHT\" INTEGER NOT NULL ," + // 11: height
                "\"WEIGHT\" INTEGER NOT NULL ," + // 12: weight
                "\"SIGNATURE\" TEXT," + // 13: signature
                "\"AREA\" TEXT," + // 14: area
                "\"CONSTELLATION\" TEXT," + // 15: constellation
                "\"REGION_CODE\" TEXT," + // 16: region_code
                "\"FOLLOW_COUNT\" INTEGER NOT NULL ," + // 17: follow_count
                "\"FOLLOWER_COUNT\" INTEGER NOT NULL ," + // 18: follower_count
                "\"VIP\" INTEGER NOT NULL ," + // 19: vip
                "\"VIP_EXPIRE_TIME\" INTEGER NOT NULL ," + // 20: vip_expire_time
                "\"NO_DISTURB\" INTEGER NOT NULL ," + // 21: no_disturb
                "\"CHAT_PRICE\" INTEGER NOT NULL ," + // 22: chat_price
                "\"FOLLOW\" INTEGER NOT NULL ," + // 23: follow
                "\"BLOCK\" INTEGER NOT NULL ," + // 24: block
                "\"COUNTRY\" TEXT," + // 25: country
                "\"USER_MEDIAS\" TEXT," + // 26: user_medias
                "\"EXTEND\" TEXT);"); // 27: extend
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // The statement may be reused across users. Clearing first makes each null string skipped
        // by bindString store NULL, not the previous user's value.
        stmt.clearBindings();
        // The uid always binds. Inserting a uid that is already stored conflicts with the primary
        // key, and an insert-or-replace then replaces that user's whole row.
        stmt.bindLong(1, entity.getUid());
        // Every nullable text column goes through bindString, which leaves null unbound. Slots are
        // ordinal plus one, so ucode (ordinal 1) goes to slot 2.
        bindString(stmt, 2, entity.getUcode());
        bindString(stmt, 3, entity.getNick_name());
        bindString(stmt, 4, entity.getDisplay_name());
        bindString(stmt, 5, entity.getAvatar_url());
        stmt.bindLong(6, entity.getAvatar_id());
        bindString(stmt, 7, entity.getCover_url());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getGender());
        bindString(stmt, 10, entity.getBirthday());
        stmt.bindLong(11, entity.getAge());
        stmt.bindLong(12, entity.getHeight());
        stmt.bindLong(13, entity.getWeight());
        bindString(stmt, 14, entity.getSignature());
        bindString(stmt, 15, entity.getArea());
        bindString(stmt, 16, entity.getConstellation());
        bindString(stmt, 17, entity.getRegionCode());
        stmt.bindLong(18, entity.getFollow_count());
        stmt.bindLong(19, entity.getFollower_count());
        // User keeps vip behind isVip(); an expired VIP is stored as 0, which reads back the same.
        stmt.bindLong(20, entity.isVip() ? 1 : 0);
        // The expiry time is stored as its raw long, separate from the 0/1 VIP flag before it.
        stmt.bindLong(21, entity.getVipExpireTime());
        // The boolean getters are flattened to 1 or 0. On read, the int setters receive these same
        // values.
        stmt.bindLong(22, entity.isNoDisturb() ? 1 : 0);
        stmt.bindLong(23, entity.getChatPrice());
        stmt.bindLong(24, entity.isFollowed() ? 1 : 0);
        // Block is 1 only when isBuddyBlocked() is true, which is the only value readEntity treats
        // as blocked.
        stmt.bindLong(25, entity.isBuddyBlocked() ? 1 : 0);
        // Country, media and extras become Gson JSON, and a null object binds nothing, leaving
        // NULL. An empty media list becomes "[]" and stays distinct from null.
        bindString(stmt, 26, JsonColumns.toJson(entity.getCountry()));
        bindString(stmt, 27, JsonColumns.toJson(entity.getUserMedias()));
        bindString(stmt, 28, JsonColumns.toJson(entity.getExtend()));
    }

    /**
     * Skipping the bind after clearBindings is what stores NULL, so readString can return null for
     * it later.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // UID is NOT NULL, so the key is read without a null check and is never null.
        return cursor.getLong(offset);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Builds an empty User and fills it through the three-argument readEntity, so both read
        // paths share one column mapping.
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Each column is read at offset plus its ordinal. With offset 0, the signature comes from
        // index 13 and the VIP flag from index 19.
        entity.setUid(cursor.getLong(offset));
        entity.setUcode(readString(cursor, offset + 1));
        entity.setNick_name(readString(cursor, offset + 2));
        entity.setDisplay_name(readString(cursor, offset + 3));
        entity.setAvatar_url(readString(cursor, offset + 4));
        entity.setAvatar_id(cursor.getLong(offset + 5));
        entity.setCover_url(readString(cursor, offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setGender(cursor.getInt(offset + 8));
        entity.setBirthday(readString(cursor, offset + 9));
        entity.setAge(cursor.getInt(offset + 10));
        entity.setHeight(cursor.getInt(offset + 11));
        entity.setWeight(cursor.getInt(offset + 12));
        entity.setSignature(readString(cursor, offset + 13));
        entity.setArea(readString(cursor, offset + 14));
        entity.setConstellation(readString(cursor, offset + 15));
        entity.setRegionCode(readString(cursor, offset + 16));
        entity.setFollow_count(cursor.getLong(offset + 17));
        entity.setFollower_count(cursor.getLong(offset + 18));
        // The stored 0 or 1 is handed to setVip as an int.
        entity.setVip(cursor.getInt(offset + 19));
        entity.setVipExpireTime(cursor.getLong(offset + 20));
        entity.setNoDisturb(cursor.getInt(offset + 21));
        entity.setChatPrice(cursor.getInt(offset + 22));
        // Follow comes back as the stored int, 0 or 1 as bound.
        entity.setFollow(cursor.getInt(offset + 23));
        // Only a stored 1 counts as blocked, so any other value reads as not blocked.
        entity.blockManually(cursor.getInt(offset + 24) == 1);
        // A NULL, empty or unreadable country gives null. The media list follows the same rule,
        // parsed against IMAGE_LIST.
        entity.setCountry(JsonColumns.<ProfileRegion>fromJson(readString(cursor, offset + 25), ProfileRegion.class));
        entity.setUserMedias(JsonColumns.<List<ImageInfo>>fromJson(readString(cursor, offset + 26), IMAGE_LIST));
        // Unlike country and media, a missing or unreadable extras column falls back to a fresh
        // UserExtend, so a read User never carries a null extend.
        UserExtend extend = JsonColumns.fromJson(readString(cursor, offset + 27), UserExtend.class);
        entity.setExtend(extend != null ? extend : new UserExtend());
    }

    /**
     * Gives null for a NULL column, so nullable text reaches the entity as null.
     */
    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Because UID is the rowid, the rowId SQLite reports equals the uid. The entity is left as
        // it was and its uid is returned as the key.
        return entity.getUid();
    }

    @Override
    public Long getKey(User entity) {
        // The key of a user is its uid; only a null entity gives a null key.
        return entity != null ? entity.getUid() : null;
    }

    /** The uid is a plain long, so every user has its key. */
    @Override
    public boolean hasKey(User entity) {
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
