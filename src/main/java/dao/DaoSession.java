/*
 * The greenDAO session of the chat database: one DAO per table (chat boxes, snaps, users and
 * chat box memberships), each with its identity scope. Opened by DaoMaster.newSession.
 */
package dao;

import com.evletra.tanz.data.ChatBox;
import com.evletra.tanz.data.ChatBoxAndUser;
import com.evletra.tanz.data.Snap;
import com.evletra.tanz.data.User;
import com.evletra.tanz.greendao.ChatBoxAndUserDao;
import com.evletra.tanz.greendao.ChatBoxDao;
import com.evletra.tanz.greendao.SnapDao;
import com.evletra.tanz.greendao.UserDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Built from a config map taken from DaoMaster. Each DAO below is created once per session, and
 * the getters return those same instances for the session's whole life.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatBoxDaoConfig;
    private final DaoConfig chatBoxAndUserDaoConfig;
    private final DaoConfig snapDaoConfig;
    private final DaoConfig userDaoConfig;

    private final ChatBoxDao chatBoxDao;
    private final ChatBoxAndUserDao chatBoxAndUserDao;
    private final SnapDao snapDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Each config is cloned so that this session's identity scope is its own and shares no
        // cached entities with other sessions built from the same map. A DAO class absent from the
        // map makes get return null and clone throw NullPointerException.
        chatBoxDaoConfig = daoConfigMap.get(ChatBoxDao.class).clone();
        // With IdentityScopeType.Session, loading the same key twice returns the same cached
        // object; with None, nothing is cached.
        chatBoxDaoConfig.initIdentityScope(type);
        chatBoxAndUserDaoConfig = daoConfigMap.get(ChatBoxAndUserDao.class).clone();
        chatBoxAndUserDaoConfig.initIdentityScope(type);
        snapDaoConfig = daoConfigMap.get(SnapDao.class).clone();
        snapDaoConfig.initIdentityScope(type);
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // The DAOs are made only after their configs have a scope, because each DAO takes its
        // config when it is constructed.
        chatBoxDao = new ChatBoxDao(chatBoxDaoConfig, this);
        chatBoxAndUserDao = new ChatBoxAndUserDao(chatBoxAndUserDaoConfig, this);
        snapDao = new SnapDao(snapDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Maps each entity class to its DAO so that the base session's generic calls, such as
        // inserting or deleting an entity object, reach the right table.
        registerDao(ChatBox.class, chatBoxDao);
        registerDao(ChatBoxAndUser.class, chatBoxAndUserDao);
        registerDao(Snap.class, snapDao);
        registerDao(User.class, userDao);
    }

    /** Empties every DAO's identity scope. */
    public void clear() {
        // After clearing, the next load reads rows from the database again; entity objects already
        // handed out are left as they are.
        chatBoxDaoConfig.clearIdentityScope();
        chatBoxAndUserDaoConfig.clearIdentityScope();
        snapDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public ChatBoxDao getChatBoxDao() {
        return chatBoxDao;
    }

    public ChatBoxAndUserDao getChatBoxAndUserDao() {
        return chatBoxAndUserDao;
    }

    public SnapDao getSnapDao() {
        return snapDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }
}
