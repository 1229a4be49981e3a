/*
 * A user as the server sends it (profile, lists, login) and as the chat database stores it. The
 * JSON keys are the field names. extend carries the profile extras; parseExtendData copies them
 * (age, chat price, country, figure, online state) onto the flat fields the screens read.
 */
package com.evletra.tanz.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class User {

    private long uid;
    private String ucode;
    private String nick_name;
    private String display_name;
    private String avatar_url;
    private long avatar_id;
    private String cover_url;
    private int status;
    /** 1 male, 2 female, 0 or less unknown. */
    private int gender;
    private String birthday;
    private int age;
    private int height;
    private int weight;
    private String mobile;
    private String signature;
    private boolean has_pwd;
    private String area;
    private String constellation;
    private String region_code;
    private long topic_count;
    private long circle_count;
    private long follow_count;
    private long follower_count;
    /** 1 while the user is VIP, until vip_expire_time (ms). */
    private int vip;
    private long vip_expire_time;
    private int no_disturb;
    private float balance;
    private int chat_price;
    /** 1 when the signed-in user follows this user. */
    private int follow;
    /** 1 when the signed-in user blocked this user. */
    private int block;
    /** 1 for the app's operator accounts, which see every tab. */
    private int is_god;
    private ProfileRegion country;
    private List<UserGift> gifts;
    private List<ImageInfo> user_medias;
    private OnlineStatus online_status;
    private UserExtend extend = new UserExtend();

    public User() {
    }

    /**
     * A copy of another user (for example the user of a login reply); a null user gives an empty
     * one. Lists are copied, the objects in them are shared.
     */
    public User(User other) {
        if (other == null) {
            return;
        }
        uid = other.uid;
        ucode = other.ucode;
        nick_name = other.nick_name;
        display_name = other.display_name;
        avatar_url = other.avatar_url;
        avatar_id = other.avatar_id;
        cover_url = other.cover_url;
        status = other.status;
        gender = other.gender;
        birthday = other.birthday;
        age = other.age;
        height = other.height;
        weight = other.weight;
        mobile = other.mobile;
        signature = other.signature;
        has_pwd = other.has_pwd;
        area = other.area;
        constellation = other.constellation;
        region_code = other.region_code;
        topic_count = other.topic_count;
        circle_count = other.circle_count;
        follow_count = other.follow_count;
        follower_count = other.follower_count;
        vip = other.vip;
        vip_expire_time = other.vip_expire_time;
        no_disturb = other.no_disturb;
        balance = other.balance;
        chat_price = other.chat_price;
        follow = other.follow;
        block = other.block;
        is_god = other.is_god;
        country = other.country;
        gifts = other.gifts == null ? null : new ArrayList<>(other.gifts);
        user_medias = other.user_medias == null ? null : new ArrayList<>(other.user_medias);
        online_status = other.online_status;
        extend = other.extend;
    }

    /**
     * Copies what extend holds onto the flat fields: age, figure, chat price and country from
     * extend.profile when they are set there, and the online state. A null extend changes nothing.
     */
    public void parseExtendData(UserExtend extend) {
        if (extend == null) {
            return;
        }
        UserExtend.Profile profile = extend.getProfile();
        if (profile != null) {
            if (profile.getAge() > 0) {
                age = profile.getAge();
            }
            if (profile.getHeight() > 0) {
                height = profile.getHeight();
            }
            if (profile.getWeight() > 0) {
                weight = profile.getWeight();
            }
            if (profile.getChat_price() > 0) {
                chat_price = profile.getChat_price();
            }
            if (profile.getCountry_region() != null) {
                country = profile.getCountry_region();
            }
        }
        if (extend.getOnline_status() != null) {
            online_status = extend.getOnline_status();
        }
    }

    /** The display name when one is set, else the nickname. */
    public String getDisplayNameOrNickName() {
        return TextUtils.isEmpty(display_name) ? nick_name : display_name;
    }

    /** The numeric user code (also the RTC uid); 0 when the code is not a number. */
    public int getUcodeInt() {
        if (TextUtils.isEmpty(ucode)) {
            return 0;
        }
        try {
            return Integer.parseInt(ucode.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** VIP while vip is 1 and the expiry time, when there is one, lies ahead. */
    public boolean isVip() {
        return vip == 1 && (vip_expire_time <= 0 || vip_expire_time > System.currentTimeMillis());
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public long getVipExpireTime() {
        return vip_expire_time;
    }

    public void setVipExpireTime(long vipExpireTime) {
        this.vip_expire_time = vipExpireTime;
    }

    public boolean isGod() {
        return is_god == 1;
    }

    public boolean isMale() {
        return gender == 1;
    }

    public boolean isNoDisturb() {
        return no_disturb == 1;
    }

    public void setNoDisturb(int noDisturb) {
        this.no_disturb = noDisturb;
    }

    public boolean isFollowed() {
        return follow == 1;
    }

    /** Takes the follow flag of a follow/unfollow reply; null counts as not followed. */
    public void setFollowed(Integer follow) {
        this.follow = follow == null ? 0 : follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public boolean isBuddyBlocked() {
        return block == 1;
    }

    /** Marks the user as blocked or unblocked by the signed-in user. */
    public void blockManually(boolean blocked) {
        this.block = blocked ? 1 : 0;
    }

    /** The follower count (the profile's like count). */
    public long getFollowerCount() {
        return follower_count;
    }

    public int getChatPrice() {
        return chat_price;
    }

    public void setChatPrice(int chatPrice) {
        this.chat_price = chatPrice;
    }

    public String getRegionCode() {
        return region_code;
    }

    public void setRegionCode(String regionCode) {
        this.region_code = regionCode;
    }

    public OnlineStatus getOnlineStatus() {
        return online_status;
    }

    public void setOnlineStatus(OnlineStatus onlineStatus) {
        this.online_status = onlineStatus;
    }

    public List<ImageInfo> getUserMedias() {
        return user_medias;
    }

    public void setUserMedias(List<ImageInfo> userMedias) {
        this.user_medias = userMedias;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public long getAvatar_id() {
        return avatar_id;
    }

    public void setAvatar_id(long avatar_id) {
        this.avatar_id = avatar_id;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isHas_pwd() {
        return has_pwd;
    }

    public void setHas_pwd(boolean has_pwd) {
        this.has_pwd = has_pwd;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public long getTopic_count() {
        return topic_count;
    }

    public void setTopic_count(long topic_count) {
        this.topic_count = topic_count;
    }

    public long getCircle_count() {
        return circle_count;
    }

    public void setCircle_count(long circle_count) {
        this.circle_count = circle_count;
    }

    public long getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(long follow_count) {
        this.follow_count = follow_count;
    }

    public long getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(long follower_count) {
        this.follower_count = follower_count;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public ProfileRegion getCountry() {
        return country;
    }

    public void setCountry(ProfileRegion country) {
        this.country = country;
    }

    public List<UserGift> getGifts() {
        return gifts;
    }

    public void setGifts(List<UserGift> gifts) {
        this.gifts = gifts;
    }

    public UserExtend getExtend() {
        return extend;
    }

    public void setExtend(UserExtend extend) {
        this.extend = extend;
    }

    /** Users are the same user when their uids are equal. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        return uid == ((User) o).uid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }
}
