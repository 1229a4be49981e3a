/*
 * Stand-in server: what the stand-in holds for everyone, seeded at start and changeable by tests:
 * home regions, countries, gifts, pay options and pay modes, banners per config name, chat price
 * options, pay tips, anchor collections, the operational activities (lottery, first charge), the
 * coupon kinds and the reward amounts. Image URLs are "files/<key>" (served by UploadEndpoints)
 * or empty; Views turns them into absolute URLs.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Catalog {

    /** A home region tab (RegionVO). */
    public static final class Region {
        public final String code;
        public final String name;
        public final String contactNumber;
        public final String lang;
        public final boolean vipOnly;

        public Region(String code, String name, String contactNumber, String lang, boolean vipOnly) {
            this.code = code;
            this.name = name;
            this.contactNumber = contactNumber;
            this.lang = lang;
            this.vipOnly = vipOnly;
        }
    }

    /** A country a user can pick (ProfileRegion). */
    public static final class Country {
        public final long id;
        public final String code;
        public final String name;
        public final String icon;
        public final boolean popular;

        public Country(long id, String code, String name, String icon, boolean popular) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.icon = icon;
            this.popular = popular;
        }
    }

    /** A gift (Gift): price in coins the sender pays, value the receiver earns. */
    public static final class Gift {
        public final long id;
        public final String name;
        public final String icon;
        public final int price;
        public final int value;
        public final int animationType;
        public final String animationUrl;

        public Gift(long id, String name, String icon, int price, int value, int animationType, String animationUrl) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.price = price;
            this.value = value;
            this.animationType = animationType;
            this.animationUrl = animationUrl;
        }
    }

    /** A pay option (CoinChargeData); accountType 1 = coins (value coins), 9 = VIP (value days). */
    public static final class PayOption {
        public final long id;
        public final String name;
        public final String googleProdId;
        public final int accountType;
        public final float value;
        public final String unit;
        public final float price;
        public final String currency;
        public final float discountRate;
        public final boolean bestOffer;
        /** "coin", "vip" or "popup" (the recharge prompt's offers). */
        public final String group;

        public PayOption(long id, String group, String name, String googleProdId, int accountType, float value,
                         String unit, float price, String currency, float discountRate, boolean bestOffer) {
            this.id = id;
            this.group = group;
            this.name = name;
            this.googleProdId = googleProdId;
            this.accountType = accountType;
            this.value = value;
            this.unit = unit;
            this.price = price;
            this.currency = currency;
            this.discountRate = discountRate;
            this.bestOffer = bestOffer;
        }
    }

    /** A way to pay (PayModePrice); web modes answer a pay_url on this server. */
    public static final class PayMode {
        public final int mode;
        public final String name;
        public final boolean web;

        public PayMode(int mode, String name, boolean web) {
            this.mode = mode;
            this.name = name;
            this.web = web;
        }
    }

    public static final class Banner {
        public final String imageUrl;
        public final int type;
        public final String schemeUrl;

        public Banner(String imageUrl, int type, String schemeUrl) {
            this.imageUrl = imageUrl;
            this.type = type;
            this.schemeUrl = schemeUrl;
        }
    }

    /** An anchor collection shown in the explore grid (CollectAnchorData) with its members. */
    public static final class Feature {
        public final long id;
        public final String name;
        public final String coverUrl;
        public final String regionCode;
        public final List<Long> uids = new CopyOnWriteArrayList<>();

        public Feature(long id, String name, String coverUrl, String regionCode) {
            this.id = id;
            this.name = name;
            this.coverUrl = coverUrl;
            this.regionCode = regionCode;
        }
    }

    /** A lottery prize (LotteryPrizeItem): type 1 = coins (quantity coins), 2 = free call cards. */
    public static final class Prize {
        public final long id;
        public final int type;
        public final String title;
        public final int quantity;

        public Prize(long id, int type, String title, int quantity) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.quantity = quantity;
        }
    }

    /** An operational activity: type 1 = lottery (draws per user, prizes), 2 = first charge. */
    public static final class Activity {
        public final long id;
        public final int type;
        public final String title;
        public final long endTime;
        public final int drawsPerUser;
        public final List<Prize> prizes = new CopyOnWriteArrayList<>();

        public Activity(long id, int type, String title, long endTime, int drawsPerUser) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.endTime = endTime;
            this.drawsPerUser = drawsPerUser;
        }
    }

    /** A coupon kind (Coupon.coupon_id); type 1 = call experience card of duration seconds. */
    public static final class CouponKind {
        public final int couponId;
        public final int type;
        public final String name;
        public final String desc;
        public final int duration;
        public final long validMillis;

        public CouponKind(int couponId, int type, String name, String desc, int duration, long validMillis) {
            this.couponId = couponId;
            this.type = type;
            this.name = name;
            this.desc = desc;
            this.duration = duration;
            this.validMillis = validMillis;
        }
    }

    public static final long DAY = 24L * 3600 * 1000;
    public static final int ACCOUNT_VIP = 9;

    public final List<Region> regions = new CopyOnWriteArrayList<>();
    public final List<Country> countries = new CopyOnWriteArrayList<>();
    public final List<Gift> gifts = new CopyOnWriteArrayList<>();
    public final List<PayOption> payOptions = new CopyOnWriteArrayList<>();
    public final List<PayMode> payModes = new CopyOnWriteArrayList<>();
    public final Map<String, List<Banner>> banners = new ConcurrentHashMap<>();
    /** chat_type -> the prices (coins per minute) a user may set. */
    public final Map<Long, List<Integer>> chatPrices = new ConcurrentHashMap<>();
    /** region code -> {title, text} of the recharge tip for users of that region. */
    public final Map<String, String[]> payTips = new ConcurrentHashMap<>();
    public final List<Feature> features = new CopyOnWriteArrayList<>();
    public final List<Activity> activities = new CopyOnWriteArrayList<>();
    public final List<CouponKind> couponKinds = new CopyOnWriteArrayList<>();
    public final List<String> randomAvatars = new CopyOnWriteArrayList<>();
    /** Rewarded ads: views per user and day, coins per view. */
    public volatile int adTimesPerDay = 5;
    public volatile int adRewardCoins = 10;
    /** Coins of the one-time gold award for an account. */
    public volatile int goldAwardCoins = 100;
    /** Coupon kind every account gets once, unreceived (0 = none). */
    public volatile int welcomeCouponId = 1;

    public Catalog() {
        long now = System.currentTimeMillis();
        regions.add(new Region("US", "United States", "10000000001", "en", false));
        regions.add(new Region("IN", "India", "910000000002", "hi", false));
        regions.add(new Region("PH", "Philippines", "630000000003", "en", false));
        regions.add(new Region("AR", "Arabic", "9710000000004", "ar", true));
        String[][] cs = {{"US", "United States"}, {"IN", "India"}, {"PH", "Philippines"}, {"AE", "United Arab Emirates"},
                {"BR", "Brazil"}, {"ID", "Indonesia"}, {"GB", "United Kingdom"}, {"MX", "Mexico"}};
        for (int i = 0; i < cs.length; i++) {
            countries.add(new Country(i + 1, cs[i][0], cs[i][1], "", i < 3));
        }
        gifts.add(new Gift(1, "Rose", "files/seed/gift-1.png", 10, 10, 0, ""));
        gifts.add(new Gift(2, "Kiss", "files/seed/gift-2.png", 50, 50, 0, ""));
        gifts.add(new Gift(3, "Crown", "files/seed/gift-3.png", 200, 200, 0, ""));
        payOptions.add(new PayOption(1, "coin", "100 Coins", "coins_100", 1, 100, "Coins", 0.99f, "USD", 1f, false));
        payOptions.add(new PayOption(2, "coin", "550 Coins", "coins_550", 1, 550, "Coins", 4.99f, "USD", 1f, true));
        payOptions.add(new PayOption(3, "coin", "1200 Coins", "coins_1200", 1, 1200, "Coins", 9.99f, "USD", 0.9f, false));
        payOptions.add(new PayOption(11, "vip", "VIP 7 days", "vip_7", ACCOUNT_VIP, 7, "days", 2.99f, "USD", 1f, false));
        payOptions.add(new PayOption(12, "vip", "VIP 30 days", "vip_30", ACCOUNT_VIP, 30, "days", 9.99f, "USD", 0.8f, true));
        payOptions.add(new PayOption(21, "popup", "300 Coins", "coins_300_offer", 1, 300, "Coins", 0.99f, "USD", 0.33f, true));
        payModes.add(new PayMode(4, "Google Play", false));
        payModes.add(new PayMode(2, "Card", true));
        List<Banner> list = new ArrayList<>();
        list.add(new Banner("files/seed/banner-1.png", 1, "tanz://vip"));
        list.add(new Banner("files/seed/banner-2.png", 2, "tanz://recharge"));
        banners.put("BANNER_LIST", new CopyOnWriteArrayList<>(list));
        chatPrices.put(0L, new CopyOnWriteArrayList<>(List.of(0, 20, 40, 60, 100)));
        payTips.put("IN", new String[]{"Recharge tip", "Pay with a card or Google Play; coins arrive at once."});
        features.add(new Feature(1, "Top rated", "files/seed/feature-1.png", "US"));
        Activity lottery = new Activity(1, 1, "Lucky draw", now + 7 * DAY, 1);
        lottery.prizes.add(new Prize(1, 1, "50 Coins", 50));
        lottery.prizes.add(new Prize(2, 1, "200 Coins", 200));
        lottery.prizes.add(new Prize(3, 2, "Free call", 1));
        activities.add(lottery);
        activities.add(new Activity(2, 2, "First recharge offer", now + 3 * DAY, 0));
        couponKinds.add(new CouponKind(1, 1, "Video call experience card", "One free video call", 60, 7 * DAY));
        for (int i = 1; i <= 6; i++) {
            randomAvatars.add("files/seed/avatar-random-" + i + ".png");
        }
    }

    public Region region(String code) {
        for (Region r : regions) {
            if (r.code.equalsIgnoreCase(code == null ? "" : code)) {
                return r;
            }
        }
        return null;
    }

    public Country country(long id) {
        for (Country c : countries) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public Gift gift(long id) {
        for (Gift g : gifts) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    public PayOption payOption(long id) {
        for (PayOption o : payOptions) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    public PayMode payMode(int mode) {
        for (PayMode m : payModes) {
            if (m.mode == mode) {
                return m;
            }
        }
        return null;
    }

    public Feature feature(long id) {
        for (Feature f : features) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    public Activity activity(long id) {
        for (Activity a : activities) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    public CouponKind couponKind(int couponId) {
        for (CouponKind k : couponKinds) {
            if (k.couponId == couponId) {
                return k;
            }
        }
        return null;
    }
}
