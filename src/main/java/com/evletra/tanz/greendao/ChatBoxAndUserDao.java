/*
 * greenDAO DAO of the chat database's "CHAT_BOX_AND_USER" table: which users are members of which
 * chat box (ChatBoxAndUser). A pair (cid, uid) is stored once: an insert-or-replace of a pair that
 * is already there replaces its row, and a pair without a row id is deleted by its cid and uid.
 */
package com.evletra.tanz.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evletra.tanz.data.ChatBoxAndUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

import dao.DaoSession;

/**
 * Each row links one chat box id (cid) to one member uid, and the row's own _id is the key
 * greenDAO uses for updates and deletes.
 */
public class ChatBoxAndUserDao extends AbstractDao<ChatBoxAndUser, Long> {

    /**
     * greenDAO's DaoConfig reads this constant to build the DAO's statements, so it must match the
     * quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_BOX_AND_USER";

    /** The columns, in table order. */
    public static class Properties {
        /**
         * Each ordinal is the column's position after the entity's cursor offset, and its bind
         * slot is the ordinal plus one; only the id is nullable and marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cid = new Property(1, long.class, "cid", false, "CID");
        public final static Property Uid = new Property(2, long.class, "uid", false, "UID");
    }

    public ChatBoxAndUserDao(DaoConfig config) {
        super(config);
    }

    public ChatBoxAndUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The unique index on (CID, UID) rejects a second row for the same pair. With ifNotExists both
     * statements skip an existing table and index, so repeating the call on a built schema does
     * not fail.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_BOX_AND_USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CID\" INTEGER NOT NULL ," + // 1: cid
                "\"UID\" INTEGER NOT NULL );"); // 2: uid
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CHAT_BOX_AND_USER_CID_UID ON \"CHAT_BOX_AND_USER\"" +
                " (\"CID\" ASC,\"UID\" ASC);");
    }

    /**
     * Dropping the table also removes its unique index, so createTable can rebuild both from
     * scratch.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_BOX_AND_USER\"");
    }

    /**
     * Deletes the given memberships. One built from a sync (no row id) is looked up by its cid and
     * uid; one that is not stored is skipped.
     */
    @Override
    public void deleteInTx(Iterable<ChatBoxAndUser> entities) {
        List<ChatBoxAndUser> stored = new ArrayList<>();
        for (ChatBoxAndUser link : entities) {
            // A link that already carries an id names its row directly and is kept as given.
            if (link.getId() != null) {
                stored.add(link);
                continue;
            }
            // A link without an id is resolved through its cid and uid. The unique index allows at
            // most one match, and an empty result means the pair is not stored and adds nothing.
            // For example, a link (cid 5, uid 9) with no id is replaced by the stored row for that
            // pair, id included.
            List<ChatBoxAndUser> rows = queryBuilder()
                    .where(Properties.Cid.eq(link.getCid()), Properties.Uid.eq(link.getUid()))
                    .list();
            stored.addAll(rows);
        }
        // super.deleteInTx deletes by key inside one transaction. When no link matched a stored
        // row, there is nothing to delete and no transaction is started.
        if (!stored.isEmpty()) {
            super.deleteInTx(stored);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatBoxAndUser entity) {
        // The statement can be reused for several entities. Clearing it first means a null id
        // stays unbound, so SQLite assigns the next AUTOINCREMENT value instead of reusing the
        // previous entity's id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind slots are 1-based, one past the Properties ordinal: cid (ordinal 1) goes to slot 2
        // and uid (ordinal 2) goes to slot 3.
        stmt.bindLong(2, entity.getCid());
        stmt.bindLong(3, entity.getUid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatBoxAndUser entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column sits at offset. A NULL there becomes a null Long rather than 0, which
        // keeps "no key" distinct from id 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ChatBoxAndUser readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so with offset 3 the id is at 3, the cid at 4 and
        // the uid at 5. Cid and uid are NOT NULL and are read without a null check.
        return new ChatBoxAndUser(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.getLong(offset + 1),
                cursor.getLong(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, ChatBoxAndUser entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setCid(cursor.getLong(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatBoxAndUser entity, long rowId) {
        // Writes the rowid SQLite assigned back into the link. A later delete of the same object
        // then goes by key instead of by the cid/uid lookup.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatBoxAndUser entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ChatBoxAndUser entity) {
        // A link without an id counts as not yet stored, which is also what sends it through the
        // lookup in deleteInTx.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
