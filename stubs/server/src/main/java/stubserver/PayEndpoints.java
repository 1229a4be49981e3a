/*
 * Stand-in server: the money endpoints: pay options and their pay modes, pay orders, order checks
 * (single with a store receipt, and in batch), the web-pay page stand-in, wallet accounts and
 * bills, coupons, the operational activities (lottery, first charge) and prize confirmation,
 * rewarded ads and the gold award. An order is paid only when its purchase was recorded paid
 * (Wallet.checkReceipt on a matching store receipt, or Store.recordPaidPurchase from a test).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PayEndpoints {
    private final Store store;
    private final Views views;
    private final HttpApi api;

    public PayEndpoints(Store store, Views views, HttpApi api) {
        this.store = store;
        this.views = views;
        this.api = api;
    }

    public void register(HttpApi api) {
        api.authed("pay/all_options", c -> {
            Map<String, Object> d = new LinkedHashMap<>();
            for (String group : List.of("coin", "vip", "popup")) {
                List<Object> list = new ArrayList<>();
                store.catalog.payOptions.stream().filter(o -> o.group.equals(group)).forEach(o -> list.add(option(o)));
                d.put(group, list);
            }
            return d;
        });
        api.authed("pay/options", c -> {
            long type = c.num("account_type", 1);
            List<Object> list = new ArrayList<>();
            store.catalog.payOptions.stream().filter(o -> o.accountType == type && !o.group.equals("popup"))
                    .forEach(o -> list.add(option(o)));
            return Map.of("options", list);
        });
        api.authed("pay/option_detail", c -> {
            Catalog.PayOption o = store.catalog.payOption(c.num("option_id", 0));
            if (o == null) {
                throw ProfileEndpoints.bad("no such pay option");
            }
            List<Object> modes = new ArrayList<>();
            for (Catalog.PayMode m : store.catalog.payModes) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("name", m.name);
                p.put("pay_mode", m.mode);
                p.put("source_mode", m.mode);
                p.put("price", o.price);
                p.put("currency", o.currency);
                p.put("icon", "");
                p.put("tips", "");
                modes.add(p);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("option", option(o));
            d.put("pay_modes", modes);
            return d;
        });
        api.authed("pay/order", c -> {
            Wallet.Order o = store.wallet.createOrder(c.me().uid, c.integer("pay_mode", 0), c.num("option_id", 0),
                    c.str("extra"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("order_id", o.id);
            info.put("pay_mode", o.payMode);
            boolean web = store.catalog.payMode(o.payMode).web;
            info.put("pay_url", web ? this.api.baseUrl() + "pay/web?order_id=" + o.id : "");
            info.put("pay_data", "");
            return Map.of("pay_info", info);
        });
        api.authed("pay/check", c -> {
            long id = c.num("order_id", 0);
            boolean paid = store.wallet.checkReceipt(c.me().uid, id, c.str("receipt_info"));
            return Map.of("result", paid ? "1" : "0", "order_id", String.valueOf(id));
        });
        api.authed("pay/update_receipt", c -> {
            store.wallet.checkReceipt(c.me().uid, c.num("order_id", 0), c.str("receipt_info"));
            return null;
        });
        api.authed("pay/batch_check", this::batchCheck);
        // The card provider's page: shows the order's state; only the provider (a test) pays it.
        api.open("pay/web", c -> {
            Wallet.Order o = store.wallet.order(c.num("order_id", 0));
            if (o == null) {
                throw ProfileEndpoints.bad("no such order");
            }
            return Map.of("order_id", o.id, "paid", o.paid, "price", o.option.price, "currency", o.option.currency);
        });
        api.authed("wallet/account", c -> Map.of("account", account(c.me(), c.integer("type", Wallet.COINS))));
        api.authed("wallet/accounts", c -> {
            List<Object> list = new ArrayList<>();
            synchronized (store) {
                // Everyone has a coin account; the earnings account only hosts, or whoever has earned.
                java.util.Set<Integer> types = new java.util.TreeSet<>(c.me().anchor
                        ? List.of(Wallet.COINS, Wallet.EARNINGS) : List.of(Wallet.COINS));
                c.me().balances.forEach((t, v) -> {
                    if (v != 0) {
                        types.add(t);
                    }
                });
                types.forEach(t -> list.add(account(c.me(), t)));
            }
            return Map.of("accounts", list);
        });
        api.authed("wallet/bill", c -> bills(c, false));
        api.authed("wallet/revenue", c -> bills(c, true));
        api.authed("profile/coupons", c -> coupons(store.wallet.coupons(c.me().uid, c.integer("coupon_id", 0))));
        api.authed("profile/receive_coupon", c ->
                coupons(List.of(store.wallet.receiveCoupon(c.me().uid, c.num("user_coupon_id", 0)))));
        api.authed("operational_activity/list", this::activities);
        api.authed("lottery/confirmUserWonItem", c -> {
            Catalog.Prize p = store.wallet.confirmPrize(c.me().uid, c.num("activity_id", 0), c.num("won_result_id", 0));
            return Map.of("prize_id", p.id, "title", p.title);
        });
        api.authed("see_ad/check", c -> ad(store.wallet.adCheck(c.me().uid, c.str("today"), c.str("time_zone"))));
        api.authed("see_ad/get_reward", c -> ad(store.wallet.adReward(c.me().uid, c.str("today"), c.str("time_zone"),
                c.str("token"))));
        api.authed("old_user_reward/check", c -> Map.of("reward_coins", store.wallet.goldAwardDue(c.me().uid)));
        api.authed("old_user_reward/get_reward", c -> {
            int coins = store.wallet.receiveGoldAward(c.me().uid);
            Map<String, Object> reward = new LinkedHashMap<>();
            reward.put("reward_coins", coins);
            reward.put("balance", c.me().balance(Wallet.COINS));
            return Map.of("reward_coins", coins, "reward", reward);
        });
    }

    /** CoinChargeData. */
    private Object option(Catalog.PayOption o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("name", o.name);
        m.put("tips", "");
        m.put("google_prod_id", o.googleProdId);
        m.put("account_type", o.accountType);
        m.put("value", o.value);
        m.put("unit", o.unit);
        m.put("price", o.price);
        m.put("currency", o.currency);
        m.put("discount_rate", o.discountRate);
        m.put("best_offer", o.bestOffer ? 1 : 0);
        return m;
    }

    /** UserAccount; its id is uid * 10 + type. */
    private Object account(Account a, int type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.uid * 10 + type);
        m.put("type", type);
        m.put("amount", (float) a.balance(type));
        return m;
    }

    private Object batchCheck(ApiCall c) {
        List<Object> out = new ArrayList<>();
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(c.str("orders"));
        } catch (RuntimeException e) {
            throw ProfileEndpoints.bad("orders must be a JSON array");
        }
        if (!parsed.isJsonArray()) {
            throw ProfileEndpoints.bad("orders must be a JSON array");
        }
        for (JsonElement e : parsed.getAsJsonArray()) {
            long id = e.getAsJsonObject().get("id").getAsLong();
            Wallet.Order o = store.wallet.order(id);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("id", id);
            order.put("uid", c.me().uid);
            if (o != null && o.uid == c.me().uid) {
                order.put("pay_mode", o.payMode);
                order.put("total_price", o.option.price);
                order.put("pay_currency", o.option.currency);
                order.put("base_total_price", o.option.price);
                order.put("base_currency", o.option.currency);
                order.put("account_type", o.option.accountType);
            }
            out.add(Map.of("result", store.wallet.result(c.me().uid, id), "order", order));
        }
        return Map.of("orders", out);
    }

    private Object bills(ApiCall c, boolean incomeOnly) {
        int count = Math.max(1, c.integer("count", 20));
        List<Wallet.Trans> list = store.wallet.bills(c.me().uid, c.integer("account_type", Wallet.COINS),
                (int) c.num("trans_type", 0), c.str("month"), c.num("max_id", 0), count, incomeOnly);
        List<Object> records = new ArrayList<>();
        for (Wallet.Trans t : list.subList(0, Math.min(count, list.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", t.id);
            m.put("type", t.type);
            m.put("info", t.info);
            m.put("amount", (float) t.amount);
            m.put("create_time", t.time);
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("gift_icon", t.giftIcon == null ? null : views.url(t.giftIcon));
            ext.put("duration", t.duration);
            m.put("extend", ext);
            records.add(m);
        }
        List<Object> types = new ArrayList<>();
        Wallet.TRANS_NAMES.forEach((k, v) -> types.add(Map.of("type", k, "name", v)));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("records", records);
        d.put("trans_types", types);
        d.put("has_more", list.size() > count);
        return d;
    }

    private Object coupons(List<Wallet.UserCoupon> list) {
        List<Object> out = new ArrayList<>();
        synchronized (store) {
            for (Wallet.UserCoupon u : list) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", u.id);
                m.put("coupon_id", u.kind.couponId);
                m.put("type", u.kind.type);
                m.put("name", u.kind.name);
                m.put("desc", u.kind.desc);
                m.put("icon", "");
                m.put("duration", u.kind.duration);
                m.put("quantity", u.quantity);
                m.put("status", u.status);
                m.put("expire_time", u.expire);
                out.add(m);
            }
        }
        return Map.of("coupons", out);
    }

    /** The running activities for this user: lotteries, and first charge until a recharge is paid. */
    private Object activities(ApiCall c) {
        long now = System.currentTimeMillis();
        long uid = c.me().uid;
        List<Object> out = new ArrayList<>();
        for (Catalog.Activity a : store.catalog.activities) {
            if (a.endTime < now || (a.type == 2 && store.wallet.hasPaidRecharge(uid))) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.id);
            m.put("type", a.type);
            m.put("title", a.title);
            m.put("end_time", a.endTime);
            if (a.type == 1) {
                int used = store.wallet.drawsUsed(uid, a.id);
                List<Object> prizes = new ArrayList<>();
                for (Catalog.Prize p : a.prizes) {
                    Map<String, Object> pm = new LinkedHashMap<>();
                    pm.put("id", p.id);
                    pm.put("type", p.type);
                    pm.put("title", p.title);
                    pm.put("img_url", "");
                    pm.put("desc", p.title);
                    pm.put("quantity", p.quantity);
                    prizes.add(pm);
                }
                Map<String, Object> l = new LinkedHashMap<>();
                l.put("id", a.id);
                l.put("participated", used > 0);
                l.put("remainDisplayTime", Math.max(0, (a.endTime - now) / 1000));
                l.put("draw_number_remain", Math.max(0, a.drawsPerUser - used));
                l.put("prizes", prizes);
                m.put("lottery", l);
            }
            out.add(m);
        }
        return Map.of("activities", out);
    }

    private Object ad(Wallet.AdDay d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("remain_times", Math.max(0, store.catalog.adTimesPerDay - d.used));
        m.put("reward_coins", store.catalog.adRewardCoins);
        m.put("token", d.token);
        return Map.of("see_ad", m);
    }
}
