/*
 * Stand-in server: the in-memory state shared by the stand-in HTTP API and socket server:
 * app installs (startup ids), accounts, sessions with their secrets, and the links between
 * devices / third-party tokens and accounts. One session per account: a new login revokes the
 * older sessions and tells the listeners (the socket server), which sends SessionInvalidNotify.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public final class Store {

    /** A login of one account: the token the app sends back and the secret it signs with. */
    public static final class Session {
        public final String token;
        public final String secret;
        public final long uid;
        public final long created = System.currentTimeMillis();

        Session(String token, String secret, long uid) {
            this.token = token;
            this.secret = secret;
            this.uid = uid;
        }
    }

    /** Thrown for a request the state refuses; code and msg go into the reply envelope. */
    public static final class Refused extends RuntimeException {
        public final int code;

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Code of a failed login (wrong account or password). */
    public static final int CODE_LOGIN_FAILED = 1002;
    /** Code the login screens show as a dialog: the account is closed. */
    public static final int CODE_ACCOUNT_CLOSED = 9040;
    /** Code of a request whose fields are missing or wrong. */
    public static final int CODE_BAD_REQUEST = 1001;

    private final SecureRandom random = new SecureRandom();
    private long nextUid = 100001;
    private long nextAppId = 1;
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> byUcode = new HashMap<>();
    private final Map<String, Long> deviceAccounts = new HashMap<>();
    private final Map<String, Long> snsAccounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** app_id -> "package version" of the last startup report. */
    private final Map<Long, String> installs = new LinkedHashMap<>();
    /** Told (uid, revoked token) when a session ends because of a newer login or a logout. */
    private final List<BiConsumer<Long, String>> revokeListeners = new CopyOnWriteArrayList<>();

    public void addRevokeListener(BiConsumer<Long, String> listener) {
        revokeListeners.add(listener);
    }

    // ---- IM (chatboxes, messages, sync keys; the socket side serves them) ----

    /** Chatboxes, messages and sync keys, under this store's lock. */
    public final ImStore im = new ImStore(this);

    /** A text message from one user to another, as if sent from the app; the receiver is notified. */
    public com.auvchat.proto.im.ImObject.Snap sendMessage(long from, long to, String text) {
        return im.sendText(from, to, text);
    }

    /** The chatboxes in a user's list, as that user sees them. */
    public List<com.auvchat.proto.im.ImObject.Chatbox> chatboxes(long uid) {
        return im.chatboxes(uid);
    }

    /** The messages a user has, oldest first. */
    public List<com.auvchat.proto.im.ImObject.Snap> snaps(long uid) {
        return im.snaps(uid);
    }

    // ---- installs ----

    /** Returns the given app id when it is known, else registers a new install. */
    public synchronized long reportStartup(long appId, String packageName, String version) {
        if (appId <= 0 || !installs.containsKey(appId)) {
            appId = nextAppId++;
        }
        installs.put(appId, packageName + " " + version);
        return appId;
    }

    public synchronized int installCount() {
        return installs.size();
    }

    // ---- accounts ----

    private Account create(String source) {
        long uid = nextUid++;
        // ucode: a 7-digit number derived from the uid, unique because the uid is.
        String ucode = String.valueOf(1000000 + (uid - 100000) * 7919 % 9000000);
        Account a = new Account(uid, ucode, source);
        accounts.put(uid, a);
        byUcode.put(ucode, uid);
        return a;
    }

    /** Makes an account with a password, so tests can log in by account/password. */
    public synchronized Account seedAccount(String nickName, int gender, String password) {
        Account a = create("seed");
        a.nickName = nickName;
        a.gender = gender;
        a.password = password;
        return a;
    }

    public synchronized Account account(long uid) {
        return accounts.get(uid);
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** Runs a change on an account under the store's lock. */
    public synchronized <T> T edit(long uid, java.util.function.Function<Account, T> change) {
        Account a = accounts.get(uid);
        if (a == null) {
            throw new Refused(CODE_BAD_REQUEST, "no such user");
        }
        return change.apply(a);
    }

    // ---- logins and sessions ----

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private Session open(Account a) {
        if (a.status <= 0) {
            throw new Refused(CODE_ACCOUNT_CLOSED, "This account has been closed");
        }
        List<String> revoked = new ArrayList<>();
        sessions.values().removeIf(s -> {
            if (s.uid == a.uid) {
                revoked.add(s.token);
                return true;
            }
            return false;
        });
        Session s = new Session(token(16), token(16), a.uid);
        sessions.put(s.token, s);
        for (String t : revoked) {
            for (BiConsumer<Long, String> l : revokeListeners) {
                l.accept(a.uid, t);
            }
        }
        return s;
    }

    /** Quick login: one account per device id, made on its first login. */
    public Session loginByDevice(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            throw new Refused(CODE_BAD_REQUEST, "device id missing");
        }
        synchronized (this) {
            Long uid = deviceAccounts.get(deviceId);
            Account a = uid == null ? null : accounts.get(uid);
            if (a == null) {
                a = create("device");
                deviceAccounts.put(deviceId, a.uid);
            }
            return open(a);
        }
    }

    /** Third-party login: one account per (app type, account type, token). */
    public synchronized Session loginBySns(int appType, int accountType, String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new Refused(CODE_BAD_REQUEST, "access token missing");
        }
        String key = appType + "/" + accountType + "/" + accessToken;
        Long uid = snsAccounts.get(key);
        Account a = uid == null ? null : accounts.get(uid);
        if (a == null) {
            a = create("sns");
            snsAccounts.put(key, a.uid);
        }
        return open(a);
    }

    /** Password login; the login is "+ucode" (what the account page sends) or the mobile. */
    public synchronized Session loginByPassword(String login, String password) {
        Account a = findByLogin(login);
        if (a == null || a.password == null || !a.password.equals(password)) {
            throw new Refused(CODE_LOGIN_FAILED, "Wrong account or password");
        }
        return open(a);
    }

    private Account findByLogin(String login) {
        if (login == null) {
            return null;
        }
        String bare = login.startsWith("+") ? login.substring(1) : login;
        Long uid = byUcode.get(bare);
        if (uid != null) {
            return accounts.get(uid);
        }
        for (Account a : accounts.values()) {
            if (login.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    /** Sets the password of the account with this mobile; the caller must be logged in as it. */
    public synchronized void resetPassword(long uid, String mobile, String password) {
        Account a = accounts.get(uid);
        if (a == null) {
            throw new Refused(CODE_BAD_REQUEST, "no such user");
        }
        if (mobile != null && !mobile.isEmpty() && !mobile.equals(a.mobile)) {
            throw new Refused(CODE_BAD_REQUEST, "mobile does not match");
        }
        if (password == null || password.trim().isEmpty()) {
            throw new Refused(CODE_BAD_REQUEST, "password is empty");
        }
        a.password = password;
    }

    public synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Ends a session (logout or closed account); the socket connection on it is told. */
    public void logout(String token) {
        Session s;
        synchronized (this) {
            s = sessions.remove(token);
        }
        if (s != null) {
            for (BiConsumer<Long, String> l : revokeListeners) {
                l.accept(s.uid, s.token);
            }
        }
    }

    /** Closes the account and ends its sessions. */
    public void closeAccount(long uid) {
        List<String> tokens = new ArrayList<>();
        synchronized (this) {
            Account a = accounts.get(uid);
            if (a != null) {
                a.status = 0;
            }
            for (Session s : sessions.values()) {
                if (s.uid == uid) {
                    tokens.add(s.token);
                }
            }
        }
        tokens.forEach(this::logout);
    }

    // ---- catalogue, wallet and people (the HTTP side serves them; Catalog, Wallet, Social) ----

    /** What the server holds for everyone: regions, gifts, pay options, banners, activities. */
    public final Catalog catalog = new Catalog();
    /** Balances and bills, orders, gifts, coupons and rewards, under this store's lock. */
    public final Wallet wallet = new Wallet(this);
    /** Hosts, follows, blocks, visits, reports, notices and uploaded files, under this store's lock. */
    public final Social social = new Social(this);

    /** Makes another user the server holds (a host when anchor); it has no login. */
    public synchronized Account seedUser(String nickName, int gender, String regionCode, boolean anchor) {
        Account a = create("seed");
        a.nickName = nickName;
        a.gender = gender;
        a.regionCode = regionCode;
        a.anchor = anchor;
        return a;
    }

    /** Sets a balance (account type 1 coins, 3 earnings), recorded as an adjustment in the bills. */
    public void setBalance(long uid, int accountType, long amount) {
        wallet.setBalance(uid, accountType, amount);
    }

    /** The payment provider's word that an order is paid: credits it (coins or VIP days) once. */
    public void recordPaidPurchase(long orderId) {
        wallet.recordPaid(orderId);
    }

    /** Makes a user VIP for days from now (0 or less: not VIP). */
    public synchronized void setVip(long uid, int days) {
        edit(uid, a -> {
            a.vip = days > 0;
            a.vipExpire = days > 0 ? System.currentTimeMillis() + days * Catalog.DAY : 0;
            return a;
        });
    }

    /** Sends count gifts: the sender's coins pay, the receiver's earnings grow (Wallet codes on refusal). */
    public void sendGift(long from, long to, long giftId, int count) {
        wallet.sendGift(from, to, giftId, count);
    }

    /** A system notice for one user (uid 0: for everyone). */
    public Social.Notice addNotice(long uid, String title, String content, String schemeUrl) {
        return social.addNotice(uid, title, content, "", schemeUrl, 1);
    }

    /** Records that visitor opened host's profile. */
    public void visit(long visitor, long host) {
        social.visit(visitor, host);
    }
}
