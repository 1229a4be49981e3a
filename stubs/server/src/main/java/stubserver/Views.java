/*
 * Stand-in server: turns the stand-in's state into the JSON objects the app parses (Gson, by field
 * name) into its data classes: User (with its extend/profile part), CommonLoginData. Field names
 * and JSON types follow com.evletra.tanz.data.User / UserExtend and com.evletra.http.model.CommonLoginData.
 */
package stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Views {
    private final Store store;

    public Views(Store store) {
        this.store = store;
    }

    /** The user object of account a as seen by viewer (null viewer: nobody in particular). */
    public Map<String, Object> user(Account a, Account viewer) {
        synchronized (store) {
            return userLocked(a, viewer);
        }
    }

    private Map<String, Object> userLocked(Account a, Account viewer) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", a.uid);
        u.put("ucode", a.ucode);
        u.put("nick_name", a.nickName);
        u.put("display_name", "");
        u.put("avatar_id", a.avatarId);
        u.put("avatar_url", a.avatarUrl);
        u.put("cover_url", "");
        u.put("status", a.status);
        u.put("gender", a.gender);
        u.put("birthday", a.birthday);
        int age = age(a.birthday);
        u.put("age", age);
        u.put("height", a.height);
        u.put("weight", a.weight);
        u.put("signature", a.signature);
        u.put("follow_count", (long) a.follows.size());
        u.put("follower_count", (long) a.followers.size());
        u.put("topic_count", 0L);
        u.put("circle_count", 0L);
        boolean self = viewer != null && viewer.uid == a.uid;
        // The mobile and the wallet are private: only the owner sees them.
        u.put("mobile", self ? a.mobile : "");
        u.put("has_pwd", a.password != null);
        u.put("vip", a.vip ? 1 : 0);
        u.put("vip_expire_time", a.vipExpire);
        u.put("no_disturb", a.noDisturb);
        if (self) {
            u.put("balance", (float) a.balance(1));
        }
        u.put("chat_price", a.chatPrice);
        u.put("follow", viewer != null && !self && viewer.follows.contains(a.uid) ? 1 : 0);
        u.put("block", viewer != null && !self && viewer.blocked.contains(a.uid) ? 1 : 0);
        u.put("is_god", 0);
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("age", age);
        profile.put("height", a.height);
        profile.put("weight", a.weight);
        profile.put("chat_price", a.chatPrice);
        Map<String, Object> extend = new LinkedHashMap<>();
        extend.put("profile", profile);
        u.put("extend", extend);
        return u;
    }

    /** Whole years since a "yyyy-MM-dd" birthday; 0 when there is none or it does not parse. */
    static int age(String birthday) {
        try {
            LocalDate b = LocalDate.parse(birthday.trim());
            return Math.max(0, Period.between(b, LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** CommonLoginData: the user and, for a login, the session and its secret. */
    public Map<String, Object> login(Account a, Store.Session s) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user", user(a, a));
        if (s != null) {
            d.put("session", s.token);
            d.put("secret", s.secret);
        }
        return d;
    }
}
