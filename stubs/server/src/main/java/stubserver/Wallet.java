/*
 * Stand-in server: money and rewards of the stand-in: balances with their transactions (bills),
 * pay orders and the purchases that pay them, VIP time, gifts sent and received, coupons
 * (experience cards), rewarded-ad views, the one-time gold award and lottery draws. Account types:
 * 1 = coins, 3 = earnings (what gifts bring the receiver); 9 = VIP on pay options and orders.
 * Guarded by the Store's lock.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Wallet {
    public static final int COINS = 1;
    public static final int EARNINGS = 3;
    /** Reply code of a spend the balance does not cover (the call screens know it). */
    public static final int CODE_BALANCE_SHORT = 40001;

    /** Transaction types (TransType) and their names. */
    public static final int T_RECHARGE = 1, T_VIP = 2, T_CALL = 3, T_GIFT_SENT = 4, T_GIFT_RECEIVED = 5,
            T_AD_REWARD = 6, T_GOLD_AWARD = 7, T_LOTTERY = 8, T_ADJUST = 9;
    public static final Map<Integer, String> TRANS_NAMES = new LinkedHashMap<>();

    static {
        TRANS_NAMES.put(T_RECHARGE, "Recharge");
        TRANS_NAMES.put(T_VIP, "VIP");
        TRANS_NAMES.put(T_CALL, "Video call");
        TRANS_NAMES.put(T_GIFT_SENT, "Gift sent");
        TRANS_NAMES.put(T_GIFT_RECEIVED, "Gift received");
        TRANS_NAMES.put(T_AD_REWARD, "Ad reward");
        TRANS_NAMES.put(T_GOLD_AWARD, "Gold award");
        TRANS_NAMES.put(T_LOTTERY, "Lucky draw");
        TRANS_NAMES.put(T_ADJUST, "Adjustment");
    }

    public static final class Trans {
        public final long id;
        public final long uid;
        public final int accountType;
        public final int type;
        public final String info;
        public final long amount;
        public final long time = System.currentTimeMillis();
        public final String giftIcon;
        public final int duration;

        Trans(long id, long uid, int accountType, int type, String info, long amount, String giftIcon, int duration) {
            this.id = id;
            this.uid = uid;
            this.accountType = accountType;
            this.type = type;
            this.info = info;
            this.amount = amount;
            this.giftIcon = giftIcon;
            this.duration = duration;
        }
    }

    public static final class Order {
        public final long id;
        public final long uid;
        public final Catalog.PayOption option;
        public final int payMode;
        public final String extra;
        public final long created = System.currentTimeMillis();
        public boolean paid;
        public String purchaseToken;
        public String receipt;

        Order(long id, long uid, Catalog.PayOption option, int payMode, String extra) {
            this.id = id;
            this.uid = uid;
            this.option = option;
            this.payMode = payMode;
            this.extra = extra;
        }
    }

    public static final class UserCoupon {
        public final long id;
        public final long uid;
        public final Catalog.CouponKind kind;
        public int quantity;
        /** 0 not received, 1 received, 2 used up. */
        public int status;
        public final long expire;

        UserCoupon(long id, long uid, Catalog.CouponKind kind, int quantity, int status) {
            this.id = id;
            this.uid = uid;
            this.kind = kind;
            this.quantity = quantity;
            this.status = status;
            this.expire = System.currentTimeMillis() + kind.validMillis;
        }
    }

    /** One user's rewarded-ad state for one day. */
    public static final class AdDay {
        public int used;
        public String token;
    }

    /** An unpaid order older than this is expired. */
    public static final long ORDER_TTL = Catalog.DAY;

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private long nextTrans = 1;
    private long nextOrder = 5001;
    private long nextCoupon = 1;
    private final Map<Long, List<Trans>> trans = new HashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Set<String> usedPurchaseTokens = new HashSet<>();
    private final Map<Long, List<UserCoupon>> coupons = new HashMap<>();
    private final Set<Long> welcomed = new HashSet<>();
    private final Map<String, AdDay> ads = new HashMap<>();
    private final Set<Long> goldAwarded = new HashSet<>();
    /** "uid/activity" -> draws used. */
    private final Map<String, Integer> draws = new HashMap<>();
    /** receiver uid -> gift id -> count. */
    private final Map<Long, Map<Long, Integer>> giftsReceived = new HashMap<>();

    Wallet(Store store) {
        this.store = store;
    }

    private Account acc(long uid) {
        Account a = store.account(uid);
        if (a == null) {
            throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such user");
        }
        return a;
    }

    // ---- balances and bills ----

    /** Adds amount (negative: takes) to an account, recording a transaction; refuses a short balance. */
    public Trans change(long uid, int accountType, long amount, int transType, String info, String giftIcon, int duration) {
        synchronized (store) {
            Account a = acc(uid);
            long now = a.balance(accountType);
            if (amount < 0 && now + amount < 0) {
                throw new Store.Refused(CODE_BALANCE_SHORT, "Insufficient balance");
            }
            a.balances.put(accountType, now + amount);
            Trans t = new Trans(nextTrans++, uid, accountType, transType, info, amount, giftIcon, duration);
            trans.computeIfAbsent(uid, k -> new ArrayList<>()).add(t);
            return t;
        }
    }

    /** Sets a balance outright (an adjustment transaction records the difference). */
    public void setBalance(long uid, int accountType, long amount) {
        synchronized (store) {
            long diff = amount - acc(uid).balance(accountType);
            change(uid, accountType, diff, T_ADJUST, "Balance adjusted", null, 0);
        }
    }

    /**
     * A page of an account's transactions, newest first: type 0 = all, month "yyyy-MM" (empty =
     * all), only ids below maxId when maxId > 0, incomeOnly keeps positive amounts.
     */
    public List<Trans> bills(long uid, int accountType, int type, String month, long maxId, int count, boolean incomeOnly) {
        synchronized (store) {
            List<Trans> out = new ArrayList<>();
            List<Trans> all = trans.getOrDefault(uid, List.of());
            java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM");
            for (int i = all.size() - 1; i >= 0 && out.size() < count + 1; i--) {
                Trans t = all.get(i);
                if (t.accountType != accountType || (type > 0 && t.type != type) || (maxId > 0 && t.id >= maxId)
                        || (incomeOnly && t.amount <= 0)) {
                    continue;
                }
                if (month != null && !month.isEmpty() && !month.equals(f.format(java.time.Instant.ofEpochMilli(t.time)
                        .atZone(java.time.ZoneId.systemDefault())))) {
                    continue;
                }
                out.add(t);
            }
            return out;
        }
    }

    // ---- orders and purchases ----

    public Order createOrder(long uid, int payMode, long optionId, String extra) {
        synchronized (store) {
            Catalog.PayOption o = store.catalog.payOption(optionId);
            if (o == null) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such pay option");
            }
            if (store.catalog.payMode(payMode) == null) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such pay mode");
            }
            Order order = new Order(nextOrder++, uid, o, payMode, extra);
            orders.put(order.id, order);
            return order;
        }
    }

    public Order order(long id) {
        synchronized (store) {
            return orders.get(id);
        }
    }

    /**
     * Records that the provider was paid for an order (the payment provider's word; only tests and
     * a matching store receipt say so) and credits it once: coins to the balance, VIP days.
     */
    public Order recordPaid(long orderId) {
        synchronized (store) {
            Order o = orders.get(orderId);
            if (o == null) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such order");
            }
            if (o.paid) {
                return o;
            }
            o.paid = true;
            Catalog.PayOption opt = o.option;
            if (opt.accountType == Catalog.ACCOUNT_VIP) {
                Account a = acc(o.uid);
                long now = System.currentTimeMillis();
                a.vipExpire = Math.max(now, a.vip ? a.vipExpire : 0) + (long) opt.value * Catalog.DAY;
                a.vip = true;
                change(o.uid, COINS, 0, T_VIP, opt.name, null, 0);
            } else {
                change(o.uid, opt.accountType, (long) opt.value, T_RECHARGE, opt.name, null, 0);
            }
            return o;
        }
    }

    /**
     * A store receipt ({"purchase_data": Play purchase JSON, "signature"}) pays the order when it
     * names this order (obfuscatedAccountId) and its product, is in the purchased state and its
     * token was not used before. Returns whether the order is paid afterwards.
     */
    public boolean checkReceipt(long uid, long orderId, String receipt) {
        synchronized (store) {
            Order o = orders.get(orderId);
            if (o == null || o.uid != uid) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such order");
            }
            if (o.paid || receipt == null || receipt.isEmpty()) {
                return o.paid;
            }
            o.receipt = receipt;
            try {
                JsonObject r = JsonParser.parseString(receipt).getAsJsonObject();
                JsonObject p = JsonParser.parseString(r.get("purchase_data").getAsString()).getAsJsonObject();
                String token = p.has("purchaseToken") ? p.get("purchaseToken").getAsString() : "";
                boolean matches = String.valueOf(orderId).equals(p.get("obfuscatedAccountId").getAsString())
                        && o.option.googleProdId.equals(p.get("productId").getAsString())
                        && p.get("purchaseState").getAsInt() == 0
                        && !token.isEmpty() && !usedPurchaseTokens.contains(token);
                if (matches) {
                    usedPurchaseTokens.add(token);
                    o.purchaseToken = token;
                    recordPaid(orderId);
                }
            } catch (RuntimeException e) {
                // not a store receipt: the order stays unpaid
            }
            return o.paid;
        }
    }

    /** Batch check result of one order: 1 paid, 0 not yet, -1 unknown, not the user's or expired. */
    public int result(long uid, long orderId) {
        synchronized (store) {
            Order o = orders.get(orderId);
            if (o == null || o.uid != uid) {
                return -1;
            }
            if (o.paid) {
                return 1;
            }
            return System.currentTimeMillis() - o.created > ORDER_TTL ? -1 : 0;
        }
    }

    public boolean hasPaidRecharge(long uid) {
        synchronized (store) {
            for (Order o : orders.values()) {
                if (o.uid == uid && o.paid && o.option.accountType != Catalog.ACCOUNT_VIP) {
                    return true;
                }
            }
            return false;
        }
    }

    // ---- gifts ----

    /** Sends count gifts: the sender pays price coins each, the receiver earns value each. */
    public void sendGift(long from, long to, long giftId, int count) {
        synchronized (store) {
            Catalog.Gift g = store.catalog.gift(giftId);
            if (g == null || count <= 0) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such gift");
            }
            acc(to);
            change(from, COINS, -(long) g.price * count, T_GIFT_SENT, g.name + " x" + count, g.icon, 0);
            change(to, EARNINGS, (long) g.value * count, T_GIFT_RECEIVED, g.name + " x" + count, g.icon, 0);
            giftsReceived.computeIfAbsent(to, k -> new LinkedHashMap<>()).merge(giftId, count, Integer::sum);
        }
    }

    /** gift id -> count received by uid. */
    public Map<Long, Integer> giftsReceived(long uid) {
        synchronized (store) {
            return new LinkedHashMap<>(giftsReceived.getOrDefault(uid, Map.of()));
        }
    }

    // ---- coupons ----

    public UserCoupon grantCoupon(long uid, int couponId, boolean received) {
        synchronized (store) {
            Catalog.CouponKind k = store.catalog.couponKind(couponId);
            if (k == null) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such coupon");
            }
            acc(uid);
            UserCoupon c = new UserCoupon(nextCoupon++, uid, k, 1, received ? 1 : 0);
            coupons.computeIfAbsent(uid, x -> new ArrayList<>()).add(c);
            return c;
        }
    }

    /** The user's coupons of a kind; the welcome coupon is granted (unreceived) on the first look. */
    public List<UserCoupon> coupons(long uid, int couponId) {
        synchronized (store) {
            int welcome = store.catalog.welcomeCouponId;
            if (welcome > 0 && welcomed.add(uid) && store.catalog.couponKind(welcome) != null) {
                grantCoupon(uid, welcome, false);
            }
            List<UserCoupon> out = new ArrayList<>();
            for (UserCoupon c : coupons.getOrDefault(uid, List.of())) {
                if (couponId <= 0 || c.kind.couponId == couponId) {
                    out.add(c);
                }
            }
            return out;
        }
    }

    public UserCoupon receiveCoupon(long uid, long userCouponId) {
        synchronized (store) {
            for (UserCoupon c : coupons.getOrDefault(uid, List.of())) {
                if (c.id == userCouponId) {
                    if (c.expire < System.currentTimeMillis()) {
                        throw new Store.Refused(Store.CODE_BAD_REQUEST, "coupon expired");
                    }
                    if (c.status == 0) {
                        c.status = 1;
                    }
                    return c;
                }
            }
            throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such coupon");
        }
    }

    /** Uses one received, unexpired experience card of the user; false when there is none. */
    public boolean useExperienceCard(long uid) {
        synchronized (store) {
            for (UserCoupon c : coupons.getOrDefault(uid, List.of())) {
                if (c.kind.type == 1 && c.status == 1 && c.quantity > 0 && c.expire > System.currentTimeMillis()) {
                    c.quantity--;
                    if (c.quantity == 0) {
                        c.status = 2;
                    }
                    return true;
                }
            }
            return false;
        }
    }

    // ---- rewarded ads ----

    private AdDay adDay(long uid, String today, String timeZone) {
        AdDay d = ads.computeIfAbsent(uid + "/" + today + "/" + timeZone, k -> new AdDay());
        if (d.token == null && d.used < store.catalog.adTimesPerDay) {
            byte[] b = new byte[8];
            random.nextBytes(b);
            d.token = String.format("%016x", new java.math.BigInteger(1, b));
        }
        return d;
    }

    /** Views left today and the token the next reward must show. */
    public AdDay adCheck(long uid, String today, String timeZone) {
        synchronized (store) {
            return adDay(uid, today, timeZone);
        }
    }

    /** Pays the reward for one view shown with the current token; the token is then used up. */
    public AdDay adReward(long uid, String today, String timeZone, String token) {
        synchronized (store) {
            AdDay d = adDay(uid, today, timeZone);
            if (d.used >= store.catalog.adTimesPerDay) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "no more rewards today");
            }
            if (d.token == null || !d.token.equals(token)) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "bad reward token");
            }
            d.used++;
            d.token = null;
            change(uid, COINS, store.catalog.adRewardCoins, T_AD_REWARD, "Ad reward", null, 0);
            return adDay(uid, today, timeZone);
        }
    }

    // ---- gold award ----

    /** Coins the user may still receive as the one-time gold award (0 when received). */
    public int goldAwardDue(long uid) {
        synchronized (store) {
            return goldAwarded.contains(uid) ? 0 : store.catalog.goldAwardCoins;
        }
    }

    public int receiveGoldAward(long uid) {
        synchronized (store) {
            int coins = goldAwardDue(uid);
            if (coins <= 0) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "award already received");
            }
            goldAwarded.add(uid);
            change(uid, COINS, coins, T_GOLD_AWARD, "Gold award", null, 0);
            return coins;
        }
    }

    // ---- lottery ----

    public int drawsUsed(long uid, long activityId) {
        synchronized (store) {
            return draws.getOrDefault(uid + "/" + activityId, 0);
        }
    }

    /** Confirms a won prize: uses a draw and gives the prize (coins, or a received call card). */
    public Catalog.Prize confirmPrize(long uid, long activityId, long prizeId) {
        synchronized (store) {
            Catalog.Activity a = store.catalog.activity(activityId);
            if (a == null || a.type != 1 || a.endTime < System.currentTimeMillis()) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "the activity has ended");
            }
            Catalog.Prize prize = null;
            for (Catalog.Prize p : a.prizes) {
                if (p.id == prizeId) {
                    prize = p;
                }
            }
            if (prize == null) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "no such prize");
            }
            int used = drawsUsed(uid, activityId);
            if (used >= a.drawsPerUser) {
                throw new Store.Refused(Store.CODE_BAD_REQUEST, "no draws left");
            }
            draws.put(uid + "/" + activityId, used + 1);
            if (prize.type == 1) {
                change(uid, COINS, prize.quantity, T_LOTTERY, prize.title, null, 0);
            } else {
                for (Catalog.CouponKind k : store.catalog.couponKinds) {
                    if (k.type == 1) {
                        for (int i = 0; i < prize.quantity; i++) {
                            grantCoupon(uid, k.couponId, true);
                        }
                        break;
                    }
                }
            }
            return prize;
        }
    }
}
