/*
 * The greenDAO master of the chat database: its schema version, the statements that create and
 * drop its four tables, the sessions over an open database, and the SQLiteOpenHelper that creates
 * the tables in a new database file.
 */
package dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evletra.tanz.greendao.ChatBoxAndUserDao;
import com.evletra.tanz.greendao.ChatBoxDao;
import com.evletra.tanz.greendao.SnapDao;
import com.evletra.tanz.greendao.UserDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        ChatBoxDao.createTable(db, ifNotExists);
        ChatBoxAndUserDao.createTable(db, ifNotExists);
        SnapDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        ChatBoxDao.dropTable(db, ifExists);
        ChatBoxAndUserDao.dropTable(db, ifExists);
        SnapDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChatBoxDao.class);
        registerDaoClass(ChatBoxAndUserDao.class);
        registerDaoClass(SnapDao.class);
        registerDaoClass(UserDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens (and on first use creates) one database file. A file of an older schema is dropped
     * and created anew.
     */
    public static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
