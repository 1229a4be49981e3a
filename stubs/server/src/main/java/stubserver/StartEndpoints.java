/*
 * Stand-in server: the HTTP endpoints the app's start and login use: startup report, ticket,
 * config (pointing the app's socket at this stand-in's TCP port), device / password / third-party
 * login, user info (another user's records a visit), gender fill and update, password reset,
 * logout and account close. Every answer is computed from the Store. register also seeds the
 * Store's hosts and registers the other areas' endpoints (Profile, Home, Pay, Upload).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;

public final class StartEndpoints {
    private final Store store;
    private final Views views;
    private final IntSupplier tcpPort;
    /** What the ticket reply offers; tests may switch entries off. */
    public volatile boolean loginGoogle = true;
    public volatile boolean loginQuick = true;
    public volatile boolean loginUser = true;
    /** What the config reply's extensions switch on; tests may change them. */
    public volatile boolean adsShown = false;
    public volatile String contactNumber = "";
    public final Map<String, Boolean> adsBannerShow = new java.util.concurrent.ConcurrentHashMap<>();

    public StartEndpoints(Store store, Views views, IntSupplier tcpPort) {
        this.store = store;
        this.views = views;
        this.tcpPort = tcpPort;
    }

    public void register(HttpApi api) {
        views.base = api::baseUrl;
        store.social.seedDefaults();
        new ProfileEndpoints(store, views).register(api);
        new HomeEndpoints(store, views).register(api);
        new PayEndpoints(store, views, api).register(api);
        new UploadEndpoints(store, api).register(api);
        api.open("common/stats_app_startup", this::startup);
        api.open("common/ticket", this::ticket);
        api.open("config", this::config);
        api.open("login/device", c -> loginData(store.loginByDevice(deviceId(c.str("client_info")))));
        api.open("login", c -> loginData(store.loginByPassword(c.str("mobile"), c.str("password"))));
        api.open("login/sns", c -> loginData(store.loginBySns(c.integer("app_type", 0),
                c.integer("account_type", 0), c.str("access_token"))));
        api.authed("user_info/get", this::userInfo);
        api.authed("user_info/fill", this::fill);
        api.authed("profile/update_gender", this::updateGender);
        api.authed("reset_pwd", c -> {
            store.resetPassword(c.me().uid, c.str("mobile"), c.str("password"));
            return null;
        });
        api.authed("logout", c -> {
            store.logout(c.session().token);
            return null;
        });
        api.authed("profile/close", c -> {
            store.closeAccount(c.me().uid);
            return null;
        });
    }

    private Object startup(ApiCall c) {
        long appId = store.reportStartup(c.num("app_id", 0), c.str("package_name"), c.str("version"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("app_id", appId);
        return d;
    }

    private Object ticket(ApiCall c) {
        // The SDK keys are empty: no third-party SDK has an account with the stand-in.
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("agora_app_id", "");
        t.put("top_on_app_id", "");
        t.put("top_on_app_key", "");
        t.put("ai_help_app_id", "");
        t.put("ai_help_app_key", "");
        t.put("ai_help_domain", "");
        t.put("login_google", loginGoogle);
        t.put("login_quick", loginQuick);
        t.put("login_user", loginUser);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("login_entries", t);
        return d;
    }

    private Object config(ApiCall c) {
        Map<String, Object> addr = new LinkedHashMap<>();
        addr.put("host", "127.0.0.1");
        addr.put("port", tcpPort.getAsInt());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("socket_addresses", List.of(addr));
        // Start check and audit mode off (1 = on).
        d.put("start_check", 0);
        d.put("app_audit", 0);
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("adsAwardShow", adsShown);
        ext.put("adsMsgAwardShow", adsShown);
        ext.put("contact_number", contactNumber.isEmpty() ? regionContact(c.me()) : contactNumber);
        ext.put("ads_banner_show", new LinkedHashMap<>(adsBannerShow));
        d.put("extensions", ext);
        return d;
    }

    /** The WhatsApp number of the user's region, else of the first region. */
    private String regionContact(Account me) {
        Catalog.Region r = me == null ? null : store.catalog.region(me.regionCode);
        if (r == null && !store.catalog.regions.isEmpty()) {
            r = store.catalog.regions.get(0);
        }
        return r == null ? "" : r.contactNumber;
    }

    /** The device id inside the client_info JSON the app sends with its logins. */
    static String deviceId(String clientInfo) {
        if (clientInfo == null || clientInfo.isEmpty()) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(clientInfo);
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("device_id") && !o.get("device_id").isJsonNull()) {
                    return o.get("device_id").getAsString();
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON: fall through
        }
        return null;
    }

    private Object loginData(Store.Session s) {
        return views.login(store.account(s.uid), s);
    }

    /** Own info without uid; another user's with uid (the app's getUserInfo(uid)). */
    private Object userInfo(ApiCall c) {
        long uid = c.num("uid", 0);
        if (uid <= 0 || uid == c.me().uid) {
            return views.login(c.me(), null);
        }
        Account other = store.account(uid);
        if (other == null) {
            throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such user");
        }
        store.visit(c.me().uid, uid);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user", views.user(other, c.me()));
        return d;
    }

    private static int gender(ApiCall c) {
        int g = c.integer("gender", -1);
        if (g != 1 && g != 2) {
            throw new Store.Refused(Store.CODE_BAD_REQUEST, "gender must be 1 or 2");
        }
        return g;
    }

    private Object fill(ApiCall c) {
        int g = gender(c);
        store.edit(c.me().uid, a -> {
            a.gender = g;
            if (c.has("nick_name") && !c.str("nick_name").trim().isEmpty()) {
                a.nickName = c.str("nick_name").trim();
            }
            if (c.has("birthday")) {
                a.birthday = c.str("birthday");
            }
            if (c.num("avatar_id", 0) > 0) {
                a.avatarId = c.num("avatar_id", 0);
                Social.Media m = store.social.media(a.avatarId);
                a.avatarUrl = m == null ? "" : m.url();
            }
            return a;
        });
        return views.login(c.me(), c.session());
    }

    private Object updateGender(ApiCall c) {
        int g = gender(c);
        store.edit(c.me().uid, a -> a.gender = g);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user", views.user(c.me(), c.me()));
        return d;
    }
}
