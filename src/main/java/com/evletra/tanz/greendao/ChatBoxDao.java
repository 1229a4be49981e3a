/*
 * greenDAO DAO of the chat database's "CHAT_BOX" table: one row per conversation (ChatBox), keyed
 * by the server's chatbox id. Written in the form greenDAO's generator gives; the members and
 * last-message fields of ChatBox are not stored.
 */
package com.evletra.tanz.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evletra.tanz.data.ChatBox;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import dao.DaoSession;

/**
 * Each row is one conversation. The members and last-message data of a ChatBox have no columns
 * here, so they must be filled from elsewhere after a read.
 */
public class ChatBoxDao extends AbstractDao<ChatBox, Long> {

    /**
     * DaoConfig reads this constant to build the DAO's statements; it must match the quoted name
     * in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_BOX";

    /** The columns, in table order. */
    public static class Properties {
        /**
         * The ordinals run from 0 to 8 and must follow the column order in createTable, because
         * binding and reading both compute positions from them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Cover_url = new Property(3, String.class, "cover_url", false, "COVER_URL");
        public final static Property Weight = new Property(4, int.class, "weight", false, "WEIGHT");
        public final static Property Update_time = new Property(5, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Unread_count = new Property(6, int.class, "unread_count", false, "UNREAD_COUNT");
        public final static Property Last_snap_id = new Property(7, long.class, "last_snap_id", false, "LAST_SNAP_ID");
        public final static Property Additional_info = new Property(8, String.class, "additional_info", false, "ADDITIONAL_INFO");
    }

    public ChatBoxDao(DaoConfig config) {
        super(config);
    }

    public ChatBoxDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * _id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so it is SQLite's rowid. A bound server
     * id is stored exactly as given, and a null id gets one more than the largest id present. Text
     * columns accept NULL; the numeric ones do not, which matches the primitive fields bound
     * below.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_BOX\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"NAME\" TEXT," + // 2: name
                "\"COVER_URL\" TEXT," + // 3: cover_url
                "\"WEIGHT\" INTEGER NOT NULL ," + // 4: weight
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 5: update_time
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 6: unread_count
                "\"LAST_SNAP_ID\" INTEGER NOT NULL ," + // 7: last_snap_id
                "\"ADDITIONAL_INFO\" TEXT);"); // 8: additional_info
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_BOX\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatBox entity) {
        // The insert statement may be reused across chat boxes. Clearing it first makes every null
        // string skipped below store NULL rather than the previous chat box's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields always bind, satisfying the NOT NULL columns. For example, type
        // (ordinal 1) goes to slot 2 and weight (ordinal 4) goes to slot 5.
        stmt.bindLong(2, entity.getType());
        String name = entity.getName();
        // A null name is left unbound and stored as NULL, and readEntity turns it back into null,
        // not an empty string.
        if (name != null) {
            stmt.bindString(3, name);
        }
        String coverUrl = entity.getCover_url();
        if (coverUrl != null) {
            stmt.bindString(4, coverUrl);
        }
        // Weight, update time, unread count and last snap id are primitives and bind even when 0,
        // so a zero count is stored as 0, not as NULL.
        stmt.bindLong(5, entity.getWeight());
        stmt.bindLong(6, entity.getUpdate_time());
        stmt.bindLong(7, entity.getUnread_count());
        stmt.bindLong(8, entity.getLast_snap_id());
        String additionalInfo = entity.getAdditional_info();
        // Additional info is stored as the text held by the entity, unparsed.
        if (additionalInfo != null) {
            stmt.bindString(9, additionalInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatBox entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id at offset and maps NULL to a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ChatBox readEntity(Cursor cursor, int offset) {
        // Builds an empty ChatBox and fills it through the three-argument readEntity, so both read
        // paths share one column mapping.
        ChatBox entity = new ChatBox();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatBox entity, int offset) {
        // Every column is read at offset plus its ordinal. With offset 0, the name comes from
        // index 2 and the last_snap_id from index 7.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setType(cursor.getInt(offset + 1));
        // The text columns test isNull so a stored NULL reaches the entity as null. The numeric
        // columns skip the test because they are NOT NULL.
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWeight(cursor.getInt(offset + 4));
        entity.setUpdate_time(cursor.getLong(offset + 5));
        entity.setUnread_count(cursor.getInt(offset + 6));
        entity.setLast_snap_id(cursor.getLong(offset + 7));
        entity.setAdditional_info(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatBox entity, long rowId) {
        // For this table the rowid is the chatbox id itself, so a chat box inserted without an id
        // learns the one SQLite picked.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatBox entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ChatBox entity) {
        // A null id marks a chat box that has no row yet. One carrying the server's chatbox id
        // already has its key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
