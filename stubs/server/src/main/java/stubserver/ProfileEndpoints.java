/*
 * Stand-in server: the profile and social endpoints: profile edits (name, birthday, signature,
 * voice, photos, figure, country, chat price, do-not-disturb), another user's profile (records a
 * visit), follows, blocks, reports, visitors, gifts received, countries, chat price options,
 * random avatars, app rating and ad attribution. Every answer comes from the Store.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProfileEndpoints {
    private final Store store;
    private final Views views;

    public ProfileEndpoints(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    public void register(HttpApi api) {
        api.authed("profile/edit", this::edit);
        api.authed("profile/edit_figure", this::editFigure);
        api.authed("profile/update_country", c -> {
            long id = c.num("country_region_id", 0);
            if (store.catalog.country(id) == null) {
                throw bad("no such country");
            }
            store.edit(c.me().uid, a -> a.countryId = id);
            return userData(c.me());
        });
        api.authed("profile/update_chat_price", c -> {
            int price = c.integer("chat_price", -1);
            if (!store.catalog.chatPrices.getOrDefault(0L, List.of()).contains(price)) {
                throw bad("price not offered");
            }
            store.edit(c.me().uid, a -> a.chatPrice = price);
            return null;
        });
        api.authed("profile/chat_prices", c -> Map.of("options",
                store.catalog.chatPrices.getOrDefault(c.num("chat_type", 0), store.catalog.chatPrices.get(0L))));
        api.authed("profile/update_no_disturb", c -> {
            int v = c.integer("no_disturb", -1);
            if (v != 0 && v != 1) {
                throw bad("no_disturb must be 0 or 1");
            }
            store.edit(c.me().uid, a -> a.noDisturb = v);
            return Map.of("no_disturb", v);
        });
        api.authed("profile/pic_video_list", c -> Map.of("pic_video_list", views.medias(c.me())));
        api.authed("user_skill/discover_detail", c -> {
            Account other = other(c.num("uid", 0));
            store.visit(c.me().uid, other.uid);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("user", views.user(other, c.me()));
            d.put("pic_video_list", views.medias(other));
            return Map.of("discover_detail", d);
        });
        api.authed("follow/yes", c -> follow(c, true));
        api.authed("follow/no", c -> follow(c, false));
        api.authed("user_info/followers", c -> users(c, other(uidOrMe(c)).followers));
        api.authed("user_info/follows", c -> users(c, other(uidOrMe(c)).follows));
        api.authed("profile/to_black", c -> block(c, true));
        api.authed("profile/remove_black", c -> block(c, false));
        api.authed("profile/black_list", c -> users(c, c.me().blocked));
        api.authed("report_spam", c -> {
            store.social.report(c.me().uid, c.num("target_uid", 0), c.integer("type", 0), c.str("reason"));
            return null;
        });
        api.authed("profile/list_guest", this::visitors);
        api.authed("profile/guest_tip", c -> Map.of("user_guest_new", store.social.newVisits(c.me().uid)));
        api.authed("profile/country_regions", c -> {
            List<Object> list = new ArrayList<>();
            store.catalog.countries.forEach(x -> list.add(views.country(x)));
            return Map.of("countryRegions", list);
        });
        api.authed("profile/gifts", c -> {
            List<Object> list = new ArrayList<>();
            store.wallet.giftsReceived(other(uidOrMe(c)).uid)
                    .forEach((id, n) -> list.add(views.gift(store.catalog.gift(id), n)));
            return Map.of("gifts", list);
        });
        api.authed("profile/random_avatars", c -> {
            List<String> list = new ArrayList<>();
            store.catalog.randomAvatars.forEach(u -> list.add(views.url(u)));
            return Map.of("avatars", list);
        });
        api.authed("profile/rate_app", c -> {
            float score = parseFloat(c.str("score"));
            if (score < 1 || score > 5) {
                throw bad("score must be 1 to 5");
            }
            synchronized (store) {
                store.social.ratings.put(c.me().uid, score);
            }
            return null;
        });
        api.authed("profile/update_ad_info", c -> {
            synchronized (store) {
                store.social.adInfo.put(c.me().uid, c.str("ad_info"));
            }
            return null;
        });
    }

    static Store.Refused bad(String msg) {
        return new Store.Refused(Store.CODE_BAD_REQUEST, msg);
    }

    private static float parseFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            throw bad("bad number");
        }
    }

    private Account other(long uid) {
        Account a = store.account(uid);
        if (a == null || a.status <= 0) {
            throw bad("no such user");
        }
        return a;
    }

    private static long uidOrMe(ApiCall c) {
        long uid = c.num("uid", 0);
        return uid > 0 ? uid : c.me().uid;
    }

    private Object userData(Account a) {
        return Map.of("user", views.user(a, a));
    }

    private Object edit(ApiCall c) {
        long uid = c.me().uid;
        if (c.has("nick_name")) {
            String n = c.str("nick_name").trim();
            if (n.isEmpty() || n.length() > 30) {
                throw bad("nickname must be 1 to 30 characters");
            }
            store.edit(uid, a -> a.nickName = n);
        }
        if (c.has("birthday")) {
            String b = c.str("birthday").trim();
            try {
                if (LocalDate.parse(b).isAfter(LocalDate.now())) {
                    throw bad("birthday in the future");
                }
            } catch (java.time.format.DateTimeParseException e) {
                throw bad("birthday must be yyyy-MM-dd");
            }
            store.edit(uid, a -> a.birthday = b);
        }
        if (c.has("signature")) {
            String s = c.str("signature").trim();
            if (s.length() > 200) {
                throw bad("signature too long");
            }
            store.edit(uid, a -> a.signature = s);
        }
        if (c.has("voice_id")) {
            long id = c.num("voice_id", 0);
            if (id != 0) {
                ownMedia(uid, id);
            }
            store.edit(uid, a -> a.voiceId = id);
        }
        if (c.has("pic_videos")) {
            List<Long> ids = new ArrayList<>();
            try {
                for (JsonElement e : JsonParser.parseString(c.str("pic_videos")).getAsJsonArray()) {
                    ids.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsLong() : e.getAsLong());
                }
            } catch (RuntimeException e) {
                throw bad("pic_videos must be a JSON array of media ids");
            }
            ids.forEach(id -> ownMedia(uid, id));
            store.edit(uid, a -> {
                a.medias.clear();
                a.medias.addAll(ids);
                return a;
            });
        }
        return userData(c.me());
    }

    private void ownMedia(long uid, long id) {
        Social.Media m = store.social.media(id);
        if (m == null || m.uid != uid) {
            throw bad("no such upload: " + id);
        }
    }

    private Object editFigure(ApiCall c) {
        long uid = c.me().uid;
        if (c.has("height")) {
            int h = c.integer("height", 0);
            if (h != 0 && (h < 100 || h > 250)) {
                throw bad("height must be 100 to 250 cm");
            }
            store.edit(uid, a -> a.height = h);
        }
        if (c.has("weight")) {
            int w = c.integer("weight", 0);
            if (w != 0 && (w < 30 || w > 200)) {
                throw bad("weight must be 30 to 200 kg");
            }
            store.edit(uid, a -> a.weight = w);
        }
        return userData(c.me());
    }

    private Object follow(ApiCall c, boolean yes) {
        Account other = other(c.num("target_uid", 0));
        synchronized (store) {
            if (yes && (other.blocked.contains(c.me().uid) || c.me().blocked.contains(other.uid))) {
                throw bad("blocked");
            }
            store.social.follow(c.me().uid, other.uid, yes);
            return Map.of("follow", c.me().follows.contains(other.uid) ? 1 : 0,
                    "follower_count", other.followers.size());
        }
    }

    private Object block(ApiCall c, boolean yes) {
        long target = c.num("target_uid", 0);
        store.social.block(c.me().uid, target, yes);
        return Map.of("block", yes ? 1 : 0);
    }

    /** A page of the users with these uids (latest added first), as the caller sees them. */
    private Object users(ApiCall c, java.util.Collection<Long> uids) {
        List<Account> list = new ArrayList<>();
        synchronized (store) {
            for (long uid : uids) {
                Account a = store.account(uid);
                if (a != null && a.status > 0) {
                    list.add(0, a);
                }
            }
        }
        return Views.page(list, c.integer("page", 1), c.integer("page_size", 20), a -> views.user(a, c.me()));
    }

    private Object visitors(ApiCall c) {
        List<long[]> list = store.social.visitors(c.me().uid);
        Object page = Views.page(list, c.integer("page", 1), c.integer("page_size", 20), v -> {
            Map<String, Object> m = new LinkedHashMap<>();
            Account a = store.account(v[0]);
            m.put("user", a == null ? null : views.user(a, c.me()));
            m.put("visit_time", v[1]);
            return m;
        });
        store.social.visitorsSeen(c.me().uid);
        return page;
    }
}
