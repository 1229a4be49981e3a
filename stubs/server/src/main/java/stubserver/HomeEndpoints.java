/*
 * Stand-in server: the home and notice endpoints: region tabs, the hosts of a region (with the
 * anchor collections first), a collection's hosts, the followed hosts, banners from the config
 * lists, the recharge tip of the user's region, the gift list, system notices (paged three ways,
 * marked read once listed) and the latest notice and activity notice.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeEndpoints {
    /** Reply code of a VIP-only region asked for by a user without VIP. */
    public static final int CODE_NEED_VIP = 1010;
    private static final int CATEGORY_ACTIVITY = 2;
    private final Store store;
    private final Views views;

    public HomeEndpoints(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    public void register(HttpApi api) {
        api.authed("webcasters/list_regions", c -> {
            List<Object> list = new ArrayList<>();
            for (Catalog.Region r : store.catalog.regions) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("region_code", r.code);
                m.put("name", r.name);
                m.put("contact_number", r.contactNumber);
                m.put("default_lang", r.lang);
                m.put("vip_only", r.vipOnly ? 1 : 0);
                list.add(m);
            }
            return Map.of("regions", list);
        });
        api.authed("webcasters/explore", this::explore);
        api.authed("webcasters/feature_users", c -> {
            Catalog.Feature f = store.catalog.feature(c.num("feature_id", 0));
            if (f == null) {
                throw ProfileEndpoints.bad("no such collection");
            }
            return Views.page(hosts(c.me(), a -> f.uids.contains(a.uid)), c.integer("page", 1),
                    c.integer("page_size", 20), a -> views.user(a, c.me()));
        });
        api.authed("webcasters/like", c -> Views.page(hosts(c.me(), a -> c.me().follows.contains(a.uid)),
                c.integer("page", 1), c.integer("page_size", 20), a -> views.user(a, c.me())));
        api.authed("configs/detail", c -> {
            List<Object> list = new ArrayList<>();
            for (Catalog.Banner b : store.catalog.banners.getOrDefault(c.str("name"), List.of())) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("image_url", views.url(b.imageUrl));
                m.put("type", b.type);
                m.put("scheme_url", b.schemeUrl);
                list.add(m);
            }
            return Map.of("bannerList", list);
        });
        api.authed("pay_extend/country_tip", this::payTip);
        api.authed("live/gifts", c -> {
            List<Object> list = new ArrayList<>();
            for (Catalog.Gift g : store.catalog.gifts) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", g.id);
                m.put("name", g.name);
                m.put("icon", views.url(g.icon));
                m.put("price", g.price);
                m.put("value", g.value);
                m.put("animation_type", g.animationType);
                m.put("animation_url", views.url(g.animationUrl));
                m.put("min_duration", 0);
                m.put("max_duration", 0);
                list.add(m);
            }
            return Map.of("gifts", list);
        });
        api.authed("sys_notify/list", this::notices);
        api.authed("sys_notify/latest_info", c -> {
            List<Social.Notice> all = store.social.notices(c.me().uid, 0);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", all.isEmpty() ? "" : all.get(0).title);
            m.put("unread_count", unread(c.me().uid, all));
            m.put("update_time", all.isEmpty() ? 0 : all.get(0).time);
            m.put("snap_type", 1);
            m.put("category", all.isEmpty() ? 0 : all.get(0).category);
            return m;
        });
        api.authed("activities/latest", c -> {
            List<Social.Notice> all = store.social.notices(c.me().uid, CATEGORY_ACTIVITY);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("content", all.isEmpty() ? "" : all.get(0).content);
            m.put("unread_count", String.valueOf(unread(c.me().uid, all)));
            m.put("publish_time", String.valueOf(all.isEmpty() ? 0 : all.get(0).time));
            m.put("snap_type", "1");
            m.put("category", String.valueOf(CATEGORY_ACTIVITY));
            return m;
        });
    }

    /** Active hosts other than me that pass the filter and are not blocked either way. */
    private List<Account> hosts(Account me, java.util.function.Predicate<Account> filter) {
        List<Account> out = new ArrayList<>();
        synchronized (store) {
            for (Account a : store.accounts()) {
                if (a.anchor && a.status > 0 && a.uid != me.uid && !me.blocked.contains(a.uid)
                        && !a.blocked.contains(me.uid) && filter.test(a)) {
                    out.add(a);
                }
            }
        }
        return out;
    }

    private Object explore(ApiCall c) {
        List<String> codes = new ArrayList<>();
        for (String s : c.str("regions").split(",")) {
            if (!s.trim().isEmpty()) {
                codes.add(s.trim().toUpperCase());
            }
        }
        for (String code : codes) {
            Catalog.Region r = store.catalog.region(code);
            if (r != null && r.vipOnly && !Views.isVip(c.me())) {
                throw new Store.Refused(CODE_NEED_VIP, "This region is for VIP members");
            }
        }
        List<Object> items = new ArrayList<>();
        for (Catalog.Feature f : store.catalog.features) {
            if (codes.isEmpty() || codes.contains(f.regionCode)) {
                Map<String, Object> collect = new LinkedHashMap<>();
                collect.put("id", f.id);
                collect.put("name", f.name);
                collect.put("cover_url", views.url(f.coverUrl));
                items.add(Map.of("type", 2, "collect", collect));
            }
        }
        boolean vip = Views.isVip(c.me());
        for (Account a : hosts(c.me(), a -> codes.isEmpty() ? vip || !vipOnly(a.regionCode) : codes.contains(a.regionCode))) {
            items.add(a);
        }
        return Views.page(items, c.integer("page", 1), c.integer("page_size", 20),
                o -> o instanceof Account ? Map.of("type", 1, "user", views.user((Account) o, c.me())) : o);
    }

    private boolean vipOnly(String regionCode) {
        Catalog.Region r = store.catalog.region(regionCode);
        return r != null && r.vipOnly;
    }

    private Object payTip(ApiCall c) {
        Account me = c.me();
        Catalog.Country country = store.catalog.country(me.countryId);
        for (String code : Arrays.asList(me.regionCode, country == null ? "" : country.code)) {
            String[] tip = store.catalog.payTips.get(code == null ? "" : code);
            if (tip != null) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("id", (long) code.hashCode() & 0xffff);
                t.put("status", 1);
                t.put("create_time", 0L);
                t.put("update_time", 0L);
                t.put("region_code", code);
                t.put("country_code", country == null ? "" : country.code);
                t.put("title", tip[0]);
                t.put("text", tip[1]);
                return Map.of("tip", t);
            }
        }
        return new LinkedHashMap<>();
    }

    private int unread(long uid, List<Social.Notice> list) {
        int n = 0;
        for (Social.Notice x : list) {
            if (!store.social.isRead(uid, x)) {
                n++;
            }
        }
        return n;
    }

    /** By max_id: all newer than it; by min_id: page_size older than it; else by page. */
    private Object notices(ApiCall c) {
        long uid = c.me().uid;
        List<Social.Notice> all = store.social.notices(uid, 0);
        List<Social.Notice> picked = new ArrayList<>();
        Map<String, Object> d;
        if (c.has("max_id")) {
            long max = c.num("max_id", 0);
            all.stream().filter(n -> n.id > max).forEach(picked::add);
            d = Views.page(picked, 1, Math.max(1, picked.size()), this::notice);
        } else if (c.has("min_id")) {
            long min = c.num("min_id", 0);
            all.stream().filter(n -> n.id < min).forEach(picked::add);
            d = Views.page(picked, 1, c.integer("page_size", 20), this::notice);
            picked = picked.subList(0, Math.min(picked.size(), Math.max(1, c.integer("page_size", 20))));
        } else {
            d = Views.page(all, c.integer("page", 1), c.integer("page_size", 20), this::notice);
            int size = Math.max(1, c.integer("page_size", 20));
            int from = Math.min(all.size(), (Math.max(1, c.integer("page", 1)) - 1) * size);
            picked = all.subList(from, Math.min(all.size(), from + size));
        }
        store.social.markRead(uid, picked);
        return d;
    }

    private Object notice(Social.Notice n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.id);
        m.put("title", n.title);
        m.put("content", n.content);
        m.put("image_url", views.url(n.imageUrl));
        m.put("scheme_url", n.schemeUrl);
        m.put("create_time", n.time);
        return m;
    }
}
