/*
 * Stand-in server: one user account of the stand-in for the maker's servers. Plain mutable state,
 * guarded by the Store's lock; the HTTP API and the socket server read and change it through the
 * Store.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Account {
    public final long uid;
    /** Short public id shown as "ID:..." in the app; also accepted as "+ucode" by password login. */
    public final String ucode;
    public String mobile;
    /** Null until a password is set (reset_pwd) or the account is seeded with one. */
    public String password;
    public String nickName;
    /** 0 = not filled yet, 1 = male, 2 = female. */
    public int gender;
    public String birthday = "";
    public long avatarId;
    public String avatarUrl = "";
    public String signature = "";
    public int height;
    public int weight;
    /** 1 = active; 0 = closed (profile/close), which blocks logins. */
    public int status = 1;
    public boolean vip;
    public long vipExpire;
    public int noDisturb;
    public int chatPrice;
    /** Where the account came from: "device", "sns", "seed". */
    public final String source;
    /** account type -> balance (1 = coins, 3 = earnings from gifts; see Wallet). */
    public final Map<Integer, Long> balances = new LinkedHashMap<>();
    public final Set<Long> follows = new LinkedHashSet<>();
    public final Set<Long> followers = new LinkedHashSet<>();
    public final Set<Long> blocked = new LinkedHashSet<>();
    /** Home region (Catalog.Region code) the user is listed under; empty for none. */
    public String regionCode = "";
    /** Country (Catalog.Country id) the user picked; 0 for none. */
    public long countryId;
    /** A host the home grids list. */
    public boolean anchor;
    /** Media id of the voice introduction; 0 for none. */
    public long voiceId;
    /** Media ids of the profile photos and videos, in order. */
    public final java.util.List<Long> medias = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final long created = System.currentTimeMillis();

    Account(long uid, String ucode, String source) {
        this.uid = uid;
        this.ucode = ucode;
        this.source = source;
        this.nickName = "user" + ucode;
        this.mobile = "+" + ucode;
        balances.put(1, 0L);
        balances.put(2, 0L);
    }

    public long balance(int accountType) {
        return balances.getOrDefault(accountType, 0L);
    }
}
