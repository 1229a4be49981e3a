/*
 * greenDAO DAO of the chat database's "SNAP" table: one row per chat message (Snap), keyed by its
 * id (the server's snap id, or the local id while the message is unsent). The place and the image
 * list are stored as JSON text.
 */
package com.evletra.tanz.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evletra.tanz.data.ImageInfo;
import com.evletra.tanz.data.Location;
import com.evletra.tanz.data.Snap;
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
 * Each row is one message. Where Snap holds objects, the table holds their JSON text, so every
 * write serializes those fields and every read parses them.
 */
public class SnapDao extends AbstractDao<Snap, Long> {

    /**
     * DaoConfig reads this constant to build the DAO's statements; it must match the quoted name
     * in createTable and dropTable.
     */
    public static final String TABLENAME = "SNAP";

    /**
     * The TypeToken keeps the element type of the list, so Gson builds ImageInfo objects when
     * reading MULTI_IMAGES. Parsing against a plain List.class would give generic maps as
     * elements.
     */
    private static final Type IMAGE_LIST = new TypeToken<List<ImageInfo>>() { }.getType();

    /** The columns, in table order. */
    public static class Properties {
        /**
         * There are twenty columns, ordinals 0 to 19. Location and Multi_images are declared as
         * String because the column holds JSON text, while Snap itself holds a Location and a List
         * of ImageInfo.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Local_id = new Property(1, long.class, "local_id", false, "LOCAL_ID");
        public final static Property Chatbox_id = new Property(2, long.class, "chatbox_id", false, "CHATBOX_ID");
        public final static Property Space_id = new Property(3, long.class, "space_id", false, "SPACE_ID");
        public final static Property Channel_id = new Property(4, long.class, "channel_id", false, "CHANNEL_ID");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property Video_id = new Property(7, long.class, "video_id", false, "VIDEO_ID");
        public final static Property Img_id = new Property(8, long.class, "img_id", false, "IMG_ID");
        public final static Property Voice_id = new Property(9, long.class, "voice_id", false, "VOICE_ID");
        public final static Property Text_content = new Property(10, String.class, "text_content", false, "TEXT_CONTENT");
        public final static Property Location = new Property(11, String.class, "location", false, "LOCATION");
        public final static Property Multi_images = new Property(12, String.class, "multi_images", false, "MULTI_IMAGES");
        public final static Property Json_content = new Property(13, String.class, "json_content", false, "JSON_CONTENT");
        public final static Property Replied_snap_id = new Property(14, long.class, "replied_snap_id", false, "REPLIED_SNAP_ID");
        public final static Property Create_time = new Property(15, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Owner_id = new Property(16, long.class, "owner_id", false, "OWNER_ID");
        public final static Property Owner_name = new Property(17, String.class, "owner_name", false, "OWNER_NAME");
        public final static Property Owner_head = new Property(18, String.class, "owner_head", false, "OWNER_HEAD");
        public final static Property Highest_role_type = new Property(19, int.class, "highest_role_type", false, "HIGHEST_ROLE_TYPE");
    }

    public SnapDao(DaoConfig config) {
        super(config);
    }

    public SnapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * _id is an INTEGER PRIMARY KEY and so the rowid, which means a given id is stored as is. The
     * index on CHATBOX_ID lets a lookup of one conversation's messages read only that
     * conversation's entries instead of scanning the whole table, and with ifNotExists both
     * statements tolerate an existing schema.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SNAP\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LOCAL_ID\" INTEGER NOT NULL ," + // 1: local_id
                "\"CHATBOX_ID\" INTEGER NOT NULL ," + // 2: chatbox_id
                "\"SPACE_ID\" INTEGER NOT NULL ," + // 3: space_id
                "\"CHANNEL_ID\" INTEGER NOT NULL ," + // 4: channel_id
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"VIDEO_ID\" INTEGER NOT NULL ," + // 7: video_id
                "\"IMG_ID\" INTEGER NOT NULL ," + // 8: img_id
                "\"VOICE_ID\" INTEGER NOT NULL ," + // 9: voice_id
                "\"TEXT_CONTENT\" TEXT," + // 10: text_content
                "\"LOCATION\" TEXT," + // 11: location
                "\"MULTI_IMAGES\" TEXT," + // 12: multi_images
                "\"JSON_CONTENT\" TEXT," + // 13: json_content
                "\"REPLIED_SNAP_ID\" INTEGER NOT NULL ," + // 14: replied_snap_id
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 15: create_time
                "\"OWNER_ID\" INTEGER NOT NULL ," + // 16: owner_id
                "\"OWNER_NAME\" TEXT," + // 17: owner_name
                "\"OWNER_HEAD\" TEXT," + // 18: owner_head
                "\"HIGHEST_ROLE_TYPE\" INTEGER NOT NULL );"); // 19: highest_role_type
        db.execSQL("CREATE INDEX " + constraint + "IDX_SNAP_CHATBOX_ID ON \"SNAP\" (\"CHATBOX_ID\" ASC);");
    }

    /**
     * Dropping the table also drops IDX_SNAP_CHATBOX_ID, so createTable rebuilds both.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SNAP\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Snap entity) {
        // The statement may be reused across messages. Clearing first makes every value skipped
        // below, the id included, store NULL instead of the previous message's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The numeric fields bind unconditionally into NOT NULL columns, each at its ordinal plus
        // one. For example, local_id (ordinal 1) goes to slot 2 and voice_id (ordinal 9) goes to
        // slot 10, and a field never set binds as 0.
        stmt.bindLong(2, entity.getLocal_id());
        stmt.bindLong(3, entity.getChatbox_id());
        stmt.bindLong(4, entity.getSpace_id());
        stmt.bindLong(5, entity.getChannel_id());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getVideo_id());
        stmt.bindLong(9, entity.getImg_id());
        stmt.bindLong(10, entity.getVoice_id());
        // Null text is left unbound and reads back as null.
        String textContent = entity.getText_content();
        if (textContent != null) {
            stmt.bindString(11, textContent);
        }
        // The location is stored as Gson JSON. A null location serializes to null, so the column
        // stays NULL and reads back as null.
        String location = JsonColumns.toJson(entity.getLocation());
        if (location != null) {
            stmt.bindString(12, location);
        }
        // The image list is stored whole as a JSON array. An empty list becomes "[]" and reads
        // back as an empty list, while a null list stays NULL and reads back as null, so the two
        // stay distinct.
        String multiImages = JsonColumns.toJson(entity.getMulti_images());
        if (multiImages != null) {
            stmt.bindString(13, multiImages);
        }
        // json_content is already text and is stored unchanged, unlike the two Gson columns before
        // it.
        String jsonContent = entity.getJson_content();
        if (jsonContent != null) {
            stmt.bindString(14, jsonContent);
        }
        // The reply target, creation time, owner id and role are primitives and always bind, so a
        // message with no reply stores 0 here.
        stmt.bindLong(15, entity.getReplied_snap_id());
        stmt.bindLong(16, entity.getCreate_time());
        stmt.bindLong(17, entity.getOwner_id());
        String ownerName = entity.getOwner_name();
        if (ownerName != null) {
            stmt.bindString(18, ownerName);
        }
        String ownerHead = entity.getOwner_head();
        if (ownerHead != null) {
            stmt.bindString(19, ownerHead);
        }
        // highest_role_type is the last column, ordinal 19, at slot 20.
        stmt.bindLong(20, entity.getHighest_role_type());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Snap entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id at offset and maps NULL to a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Snap readEntity(Cursor cursor, int offset) {
        // Builds an empty Snap and fills it through the three-argument readEntity, so both read
        // paths share one column mapping.
        Snap entity = new Snap();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Snap entity, int offset) {
        // Each column is read at offset plus its ordinal. With offset 0, text_content comes from
        // index 10 and owner_id from index 16.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setLocal_id(cursor.getLong(offset + 1));
        entity.setChatbox_id(cursor.getLong(offset + 2));
        entity.setSpace_id(cursor.getLong(offset + 3));
        entity.setChannel_id(cursor.getLong(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setVideo_id(cursor.getLong(offset + 7));
        entity.setImg_id(cursor.getLong(offset + 8));
        entity.setVoice_id(cursor.getLong(offset + 9));
        entity.setText_content(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // A NULL location gives null without parsing. Text that is empty or that Gson cannot parse
        // also gives null, so a damaged value costs only this field and does not fail the whole
        // read.
        entity.setLocation(cursor.isNull(offset + 11) ? null
                : JsonColumns.<Location>fromJson(cursor.getString(offset + 11), Location.class));
        // Parsing against IMAGE_LIST makes each element an ImageInfo. For example, "[]" yields an
        // empty list and NULL yields null.
        entity.setMulti_images(cursor.isNull(offset + 12) ? null
                : JsonColumns.<List<ImageInfo>>fromJson(cursor.getString(offset + 12), IMAGE_LIST));
        // json_content comes back as the stored text, unparsed.
        entity.setJson_content(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setReplied_snap_id(cursor.getLong(offset + 14));
        entity.setCreate_time(cursor.getLong(offset + 15));
        entity.setOwner_id(cursor.getLong(offset + 16));
        entity.setOwner_name(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOwner_head(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHighest_role_type(cursor.getInt(offset + 19));
    }

    @Override
    protected final Long updateKeyAfterInsert(Snap entity, long rowId) {
        // For an INTEGER PRIMARY KEY the rowid is the id, so a snap inserted without an id learns
        // the one SQLite assigned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Snap entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Snap entity) {
        // A snap whose id is null has no row yet. One carrying a server or local id already has
        // its key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
