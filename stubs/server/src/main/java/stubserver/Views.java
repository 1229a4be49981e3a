/*
 * Stand-in server: turns the stand-in's state into the JSON objects the app parses (Gson, by field
 * name) into its data classes: User (with its extend/profile part, country, gifts and medias),
 * CommonLoginData, and the paged lists (RspRecordsParams). Stored "files/..." URLs become URLs on
 * this server. Field names and JSON types follow com.evletra.tanz.data.User / UserExtend and
 * com.evletra.http.model.CommonLoginData.
 */
package stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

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
        u.put("avatar_url", url(a.avatarUrl.isEmpty() && store.social.media(a.avatarId) != null
                ? store.social.media(a.avatarId).url() : a.avatarUrl));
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
        u.put("vip", isVip(a) ? 1 : 0);
        u.put("vip_expire_time", a.vipExpire);
        u.put("no_disturb", a.noDisturb);
        if (self) {
            u.put("balance", (float) a.balance(1));
        }
        u.put("chat_price", a.chatPrice);
        u.put("follow", viewer != null && !self && viewer.follows.contains(a.uid) ? 1 : 0);
        u.put("block", viewer != null && !self && viewer.blocked.contains(a.uid) ? 1 : 0);
        u.put("is_god", 0);
        u.put("region_code", a.regionCode);
        Catalog.Country country = store.catalog.country(a.countryId);
        u.put("country", country == null ? null : country(country));
        List<Map<String, Object>> gifts = new ArrayList<>();
        store.wallet.giftsReceived(a.uid).forEach((id, n) -> gifts.add(gift(store.catalog.gift(id), n)));
        u.put("gifts", gifts);
        List<Map<String, Object>> images = new ArrayList<>();
        for (Map<String, Object> m : medias(a)) {
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("id", m.get("id"));
            i.put("url", m.get("url"));
            i.put("width", m.get("width"));
            i.put("height", m.get("height"));
            images.add(i);
        }
        u.put("user_medias", images);
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("age", age);
        profile.put("height", a.height);
        profile.put("weight", a.weight);
        profile.put("chat_price", a.chatPrice);
        profile.put("country_region", country == null ? null : country(country));
        Map<String, Object> extend = new LinkedHashMap<>();
        extend.put("profile", profile);
        u.put("extend", extend);
        return u;
    }

    static boolean isVip(Account a) {
        return a.vip && (a.vipExpire <= 0 || a.vipExpire > System.currentTimeMillis());
    }

    /** Where relative URLs ("files/...") point: this server's base URL, set when the API starts. */
    public volatile Supplier<String> base = () -> "";

    /** An absolute URL for a stored "files/<key>" URL; other URLs (or empty) as they are. */
    public String url(String u) {
        return u != null && u.startsWith("files/") ? base.get() + u : (u == null ? "" : u);
    }

    /** A ProfileRegion. */
    public Map<String, Object> country(Catalog.Country c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", c.code);
        m.put("name", c.name);
        m.put("icon", url(c.icon));
        m.put("id", c.id);
        m.put("popular", c.popular);
        return m;
    }

    /** A ProfileGift / UserGift: a gift and how many were received. */
    public Map<String, Object> gift(Catalog.Gift g, int count) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gift_id", g == null ? 0 : g.id);
        m.put("name", g == null ? "" : g.name);
        m.put("icon", g == null ? "" : url(g.icon));
        m.put("total_count", count);
        return m;
    }

    /** The UserProfileMedia list of a user's photos and videos. */
    public List<Map<String, Object>> medias(Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (long id : a.medias) {
            Social.Media m = store.social.media(id);
            if (m == null) {
                continue;
            }
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("id", m.id);
            v.put("type", m.type == 2 ? 2 : 1);
            v.put("url", url(m.url()));
            v.put("cover_url", url(m.url()));
            v.put("width", m.width);
            v.put("height", m.height);
            v.put("duration", m.duration);
            out.add(v);
        }
        return out;
    }

    /** RspRecordsParams: page (from 1) of list, each item turned into its JSON object by view. */
    public static <T> Map<String, Object> page(List<T> list, int page, int pageSize, Function<T, Object> view) {
        int p = Math.max(1, page);
        int size = pageSize <= 0 ? 20 : pageSize;
        int from = Math.min(list.size(), (p - 1) * size);
        int to = Math.min(list.size(), from + size);
        List<Object> records = new ArrayList<>();
        for (T t : list.subList(from, to)) {
            records.add(view.apply(t));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("records", records);
        d.put("total", list.size());
        d.put("page", p);
        d.put("has_more", to < list.size());
        return d;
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
