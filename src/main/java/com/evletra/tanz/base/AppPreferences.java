/*
 * Static getters and setters that keep app state in Android SharedPreferences: counters,
 * notification ids, upload tokens, update info, the cached user profile, a ticket cache, install
 * attribution, pending payment orders, session and secret key. Each call fetches a
 * SharedPreferences instance from the application object, either the per-user store
 * (getUserPreferences) or a default store (getDefaultPreferences, through TanzApplication or
 * BaseApplication), so a value must be read from the same store it was written to. Writes use
 * apply(), which updates the in-memory values at once and saves to disk in the background.
 * Structured values such as the user extension, system notice, ticket and order list are stored as
 * JSON strings through JsonUtils.
 */
package com.evletra.tanz.base;

import com.evletra.tanz.base.AppUrls;
import com.evletra.tanz.data.PayCheckOrder;
import com.evletra.tanz.data.PayCheckOrders;
import com.evletra.tanz.data.SysNotifyLatestInfo;
import com.evletra.tanz.data.TicketData;
import com.evletra.tanz.data.User;
import com.evletra.tanz.data.UserExtend;
import com.evletra.tanz.TanzApplication;
import com.evletra.tanz.R;
import com.evletra.base.BaseApplication;

import utils.JsonUtils;
import util.Logger;
import util.ToastUtils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences 的读写操作
 */
public class AppPreferences {

    /**
     * Writes to the per-user store; getLongFromPreference reads it back.
     */
    public static void putLongToPreference(String key, long value) {
        SharedPreferences pref = TanzApplication.getInstance().getUserPreferences();
        pref.edit().putLong(key, value).apply();
    }

    /**
     * Writes the same user store as putLongToPreference, so either getter reads the value back.
     */
    public static void putLongToRefPreference(String key, long value) {
        TanzApplication.getInstance().getUserPreferences().edit().putLong(key, value).apply();
    }

    /**
     * Returns defValue when the key has never been written; a key stored with another type makes
     * getLong throw ClassCastException.
     */
    public static long getLongFromPreference(String key, long defValue) {
        SharedPreferences pref = TanzApplication.getInstance().getUserPreferences();
        return pref.getLong(key, defValue);
    }

    /**
     * Reads the same user store as getLongFromPreference, so it sees values from either put
     * method.
     */
    public static long getLongFromRefPreference(String key, long defValue) {
        SharedPreferences pref = TanzApplication.getInstance().getUserPreferences();
        return pref.getLong(key, defValue);
    }

    private static final String ENTER_APP_TIME = "enter_app_time";//进入应用次数
    /**
     * Prefix only; the full key is this plus the caller's sp_flag, giving one id list per flag.
     */
    private static final String PUSH_NOTIFICATION_IDS = "push_notification_ids_";//通知id
    private static final String LAST_AUTH_APP_VERSION = "last_auth_app_version";//上一次app版本名
    private static final String TANZ_TICKET_CACHE = "tanz_ticket_cache";//票缓存
    private static final String TANZ_STARTUP_ID = "tanz_startup_id";//启动id
    private static final String TANZ_AES_AUTH_NEW = "tanz_aes_auth_new";//AES认证新标志
    private static final String APP_UPDATE_NEEDED = "app_update_needed";//app升级是否需要
    private static final String APP_UPDATE_URL = "app_update_url";//app升级url
    private static final String APP_UPDATE_DESC = "app_update_desc";//app升级描述信息
    private static final String UPLOAD_VOICE_TOKEN = "upload_voice_token";//上传语音token
    private static final String UPLOAD_IMG_TOKEN = "upload_img_token";//上传图片token
    private static final String UPLOAD_VIDEO_TOKEN = "upload_video_token";//上传视频token
    private static final String UPLOAD_TOKEN_EXPIRE_TIME = "upload_token_expire_time";//上传token过期时间
    private static final String FIRST_CHARGE_FLOAT_END_TIME = "tanz_first_charge_float_end_time";//首充浮框结束时间
    private static final String FEED_FOLLOWER_HAS_UNREAAD_COUNT = "feed_follower_has_unreaad_count";//关注未读数目
    private static final String KOLIG_OPERATIONAL_ACTIVITY = "kolig_operational_activity";//运营活动
    private static final String TANZ_CHECK_GOLD_AWARD = "tanz_check_gold_award";
    /**
     * Prefix only; the activity id is appended, so each lottery activity keeps its own shown flag.
     */
    private static final String LOTTERY_AC_HAS_SHOWED = "lottery_ac_has_showed_";//抽奖
    private static final String HAS_NEW_MATCH = "has_new_match";
    private static final String SYS_NOTIFY_LAST_INFO = "sys_notify_last_info";//系统消息
    private static final String SYSTEM_NOTIFY_IM_DRAFT = "system_notify_im_draft";//系统草稿
    // 活动相关设置
    private static final String ACTIVITY_HAS_UNREAD_COUNT = "activity_has_unread_count";
    /**
     * Public so other classes can read single profile fields from the default store, where
     * saveMyUserInfo writes them.
     */
    public static final String MY_USER_INFO_UID = "my_user_info_uid";
    public static final String MY_USER_INFO_UCODE = "my_user_info_ucode";
    public static final String MY_USER_INFO_UNAME = "my_user_info_uname";
    public static final String MY_USER_INFO_AVARTAURL = "my_user_info_avatarUrl";
    public static final String MY_USER_INFO_AVATARID = "my_user_info_avatarId";
    public static final String MY_USER_INFO_STATUS = "my_user_info_status";
    public static final String MY_USER_INFO_GENDER = "my_user_info_gender";
    public static final String MY_USER_INFO_BIRTHDAY = "my_user_info_birthday";
    public static final String MY_USER_INFO_TOPIC_COUNT = "my_user_info_topic_count";
    public static final String MY_USER_INFO_CIRCLE_COUNT = "my_user_info_circle_count";
    public static final String MY_USER_INFO_FOLLOW_COUNT = "my_user_info_follow_count";
    public static final String MY_USER_INFO_FOLLOWER_COUNT = "my_user_info_follower_count";
    public static final String MY_USER_INFO_MOBILE = "my_user_info_mobile";
    public static final String MY_USER_INFO_COVER_URL = "my_user_info_cover_url";
    public static final String MY_USER_INFO_SIGNATURE = "my_user_info_signature";
    public static final String MY_USER_INFO_HAS_PWD = "my_user_info_has_pwd";
    public static final String MY_USER_INFO_AREA = "my_user_info_area";
    public static final String MY_USER_INFO_CONSTELLATION = "my_user_info_constellation";
    public static final String MY_USER_INFO_EXTEND = "my_user_info_extend";

    /**
     * 0 until incrementEnterAppTime or setEnterAppTime has stored a value.
     */
    public static long getEnterAppTime() {
        return getLongFromPreference(ENTER_APP_TIME, 0);
    }

    public static void incrementEnterAppTime() {
        SharedPreferences pref = TanzApplication.getInstance().getUserPreferences();
        // Reads the current count (0 if unset) and stores it plus one, e.g. 4 becomes 5; because
        // apply() updates memory at once, a following call on the same thread already sees 5.
        setEnterAppTime(pref.getLong(ENTER_APP_TIME, 0) + 1);
    }

    public static void setEnterAppTime(long times) {
        SharedPreferences sharePref = TanzApplication.getInstance().getUserPreferences();
        sharePref.edit().putLong(ENTER_APP_TIME, times).apply();
    }

    //通知id
    public static void addPushNotificationId(int id, String sp_flag) {
        // Builds a comma-separated id list: with nothing stored, id 7 is saved as "7", and adding
        // 9 then gives "7,9". Duplicate ids are not checked and are appended again.
        if (TextUtils.isEmpty(getPushNotificationIds(sp_flag))) {
            SharedPreferences sharePref = TanzApplication.getInstance().getUserPreferences();
            sharePref.edit().putString(PUSH_NOTIFICATION_IDS + sp_flag, "" + id).apply();
        } else {
            SharedPreferences sharePref = TanzApplication.getInstance().getUserPreferences();
            sharePref.edit().putString(PUSH_NOTIFICATION_IDS + sp_flag, getPushNotificationIds(sp_flag) + "," + id).apply();
        }
    }

    public static String getPushNotificationIds(String sp_flag) {
        SharedPreferences sharePref = TanzApplication.getInstance().getUserPreferences();
        return sharePref.getString(PUSH_NOTIFICATION_IDS + sp_flag, "");
    }

    /**
     * Stores an empty string instead of removing the key; getPushNotificationIds then returns
     * empty and the next add starts a fresh list.
     */
    public static void clearPushNotificationIds(String sp_flag) {
        SharedPreferences sharePref = TanzApplication.getInstance().getUserPreferences();
        sharePref.edit().putString(PUSH_NOTIFICATION_IDS + sp_flag, "").apply();
    }

    //上一次app版本名
    public static void setLastAuthAppVersion(String last_version) {
        TanzApplication.getInstance().getUserPreferences().edit().putString(LAST_AUTH_APP_VERSION, last_version).apply();
    }

    /**
     * Uses the default store, not the user store; false until markAesAuthNew has run.
     */
    public static boolean isAesAuthNew() {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        return sp.getBoolean(TANZ_AES_AUTH_NEW, false);
    }

    /**
     * One-way: nothing in this class sets the flag back to false.
     */
    public static void markAesAuthNew() {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        sp.edit().putBoolean(TANZ_AES_AUTH_NEW, true).apply();
    }

    // 通用布尔标志，未保存时默认为true
    public static void setFlag(String key, boolean value) {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        sp.edit().putBoolean(key, value).apply();
    }

    public static boolean getFlag(String key) {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        return sp.getBoolean(key, true);
    }

    //APP升级相关
    public static int getAppUpdateNeeded() {
        // -1 means no value was ever stored; any other value is what the last setAppUpdateNeeded
        // saved.
        SharedPreferences sp = com.evletra.base.BaseApplication.instance().getDefaultPreferences();
        return sp.getInt(APP_UPDATE_NEEDED, -1);
    }

    public static void setAppUpdateNeeded(int needUpdate) {
        SharedPreferences sp = com.evletra.base.BaseApplication.instance().getDefaultPreferences();
        sp.edit().putInt(APP_UPDATE_NEEDED, needUpdate).apply();
    }

    //版本
    public static void setAppUpdateInfo(String url, String desc) {
        SharedPreferences sp = com.evletra.base.BaseApplication.instance().getDefaultPreferences();
        // Two separate edits, each applied on its own, so url and desc are saved one after the
        // other rather than as one batch.
        sp.edit().putString(APP_UPDATE_URL, url).apply();
        sp.edit().putString(APP_UPDATE_DESC, desc).apply();
    }

    /**
     * Empty string when no update info has been saved.
     */
    public static String getAppUpdateUrl() {
        SharedPreferences sp = com.evletra.base.BaseApplication.instance().getDefaultPreferences();
        return sp.getString(APP_UPDATE_URL, "");
    }

    public static String getAppUpdateDesc() {
        SharedPreferences sp = com.evletra.base.BaseApplication.instance().getDefaultPreferences();
        return sp.getString(APP_UPDATE_DESC, "");
    }

    //上传文件token相关
    public static String getUploadVoiceToken() {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        return sp.getString(UPLOAD_VOICE_TOKEN,"");
    }

    /**
     * The token passes through ToastUtils.encode before it is stored; getUploadVoiceToken returns
     * the stored string as is.
     */
    public static void setUploadVoiceToken(String voiceToken) {
        TanzApplication.getInstance().getUserPreferences().edit().putString(UPLOAD_VOICE_TOKEN, ToastUtils.encode(voiceToken)).apply();
    }

    public static String getUploadVideoToken() {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        return sp.getString(UPLOAD_VIDEO_TOKEN,"");
    }

    /**
     * Stored through ToastUtils.encode, as with the voice token.
     */
    public static void setUploadVideoToken(String videoToken) {
        TanzApplication.getInstance().getUserPreferences().edit().putString(UPLOAD_VIDEO_TOKEN, ToastUtils.encode(videoToken)).apply();
    }

    public static String getUploadImgToken() {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        return sp.getString(UPLOAD_IMG_TOKEN,"");
    }

    /**
     * Stored through ToastUtils.encode, as with the voice and video tokens.
     */
    public static void setUploadImgToken(String imgToken) {
        TanzApplication.getInstance().getUserPreferences().edit().putString(UPLOAD_IMG_TOKEN, ToastUtils.encode(imgToken)).apply();
    }

    /**
     * 0 when no expiry time has been saved.
     */
    public static long getUploadTokenExpireTime() {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        return sp.getLong(UPLOAD_TOKEN_EXPIRE_TIME,0);
    }

    public static void setUploadTokenExpireTime(long expireTime) {
        TanzApplication.getInstance().getUserPreferences().edit().putLong(UPLOAD_TOKEN_EXPIRE_TIME, expireTime).apply();
    }

    //首充浮框结束时间
    public static void setFirstChargeFloatEndTime(long time) {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        sp.edit().putLong(FIRST_CHARGE_FLOAT_END_TIME, time).apply();
    }

    /**
     * 0 until setFirstChargeFloatEndTime is called.
     */
    public static long getFirstChargeFloatEndTime() {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        return sp.getLong(FIRST_CHARGE_FLOAT_END_TIME, 0);
    }

    //关注tab未读数目
    public static void setFeedFollowerUnreadCount(int unreadCount) {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        sp.edit().putInt(FEED_FOLLOWER_HAS_UNREAAD_COUNT, unreadCount).apply();
    }

    //活动未读数目
    public static void setActivityUnreadCount(int unreadCount) {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        sp.edit().putInt(ACTIVITY_HAS_UNREAD_COUNT, unreadCount).apply();
    }

    //运营活动
    public static void setKoligOperationalActivity(String info) {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        sp.edit().putString(KOLIG_OPERATIONAL_ACTIVITY, info).apply();
    }

    /**
     * Returns the string exactly as given to setKoligOperationalActivity, or empty when unset.
     */
    public static String getKoligOperationalActivity() {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        return sp.getString(KOLIG_OPERATIONAL_ACTIVITY, "");
    }

    public static void setCheckGoldAward(boolean checkGoldAward) {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        sp.edit().putBoolean(TANZ_CHECK_GOLD_AWARD, checkGoldAward).apply();
    }

    /**
     * false until setCheckGoldAward(true) has been called.
     */
    public static boolean isCheckGoldAward() {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        return sp.getBoolean(TANZ_CHECK_GOLD_AWARD, false);
    }

    //抽奖
    public static void setLotteryAcShowed(long acId, boolean isShowed) {
        // Key example: acId 12 is stored under LOTTERY_AC_HAS_SHOWED followed by 12.
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        sp.edit().putBoolean(LOTTERY_AC_HAS_SHOWED + acId, isShowed).apply();
    }

    /**
     * The boxed Boolean is never null here, since getBoolean falls back to false for an id never
     * stored.
     */
    public static Boolean isLotteryAcShowed(long acId) {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        return sp.getBoolean(LOTTERY_AC_HAS_SHOWED + acId, false);
    }

    public static void setHasNewMatch(boolean haveNewMatch) {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        sp.edit().putBoolean(HAS_NEW_MATCH, haveNewMatch).apply();
    }

    //系统通知
    public static void markSysNotifyRead() {
        SysNotifyLatestInfo latestSysInfo = null;
        // The localized no-notify text is the default, so a key never written and a stored
        // no-notify marker both skip the update.
        String str_sysNotify = TanzApplication.getInstance().getUserPreferences().getString(SYS_NOTIFY_LAST_INFO, TanzApplication.getInstance().getString(R.string.tanz_string_no_notify));
        if (!TextUtils.equals(str_sysNotify, TanzApplication.getInstance().getString(R.string.tanz_string_no_notify))) {
            // If parsing yields null nothing is written; otherwise only unread_count is set to 0
            // and the rest of the saved notice is written back as JSON.
            latestSysInfo = JsonUtils.fromJson(str_sysNotify, SysNotifyLatestInfo.class);
            if (latestSysInfo != null) {
                latestSysInfo.setUnread_count(0);
                setSysNotifyLastInfo(JsonUtils.toJson(latestSysInfo));
            }

        }
    }

    public static void setSysNotifyLastInfo(String info) {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        sp.edit().putString(SYS_NOTIFY_LAST_INFO, info).apply();
    }

    public static SysNotifyLatestInfo getSysNotifyLastInfo() {
        // Empty default here, unlike markSysNotifyRead, which defaults to the no-notify text.
        String str_sysNotify = TanzApplication.getInstance().getUserPreferences().getString(SYS_NOTIFY_LAST_INFO, "");
        if (TextUtils.isEmpty(str_sysNotify)) {
            // Placeholder built on each call with the no-notify title and the current time; it is
            // not saved.
            return new SysNotifyLatestInfo(TanzApplication.getInstance().getString(R.string.tanz_string_no_notify), System.currentTimeMillis());
        } else {
            // Callers such as getSysNotifyUnreadCount check the parsed result for null.
            return JsonUtils.fromJson(str_sysNotify, SysNotifyLatestInfo.class);
        }
    }

    public static int getSysNotifyUnreadCount() {
        SysNotifyLatestInfo latestSysInfo = getSysNotifyLastInfo();
        // 0 when the parsed notice is null.
        return latestSysInfo != null ? latestSysInfo.getUnread_count() : 0;
    }

    public static void setSystemNotifyImDraft(String str) {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        sp.edit().putString(SYSTEM_NOTIFY_IM_DRAFT, str).apply();
    }

    public static String getSystemNotifyImDraft() {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        return sp.getString(SYSTEM_NOTIFY_IM_DRAFT, "");
    }

    public static void saveFeedNotifyInfo(SysNotifyLatestInfo info) {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        // All three feed-notice fields go into one editor and one apply, so they are saved
        // together; info must be non-null.
        sp.edit().putString("feed_notify_title", info.getTitle()).putInt("feed_notify_unread_count", info.getUnread_count()).putLong("feed_notify_update_time", info.getUpdate_time()).apply();
    }

    //im
    public static void addImFreeSendMessageCount(int count) {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        // Adds to the running total: stored 3 plus count 2 saves 5. A negative count lowers the
        // total, and nothing keeps it at or above 0.
        int lastCount = getImFreeSendMessageCount();
        sp.edit().putInt("im_free_send_message_count", lastCount + count).apply();
    }

    public static int getImFreeSendMessageCount() {
        SharedPreferences sp = TanzApplication.getInstance().getUserPreferences();
        return sp.getInt("im_free_send_message_count", 0);
    }

    public static boolean isNewDayFor(String key) {
        // Only the day of the year, 1 to 366, is compared, in the default calendar and time zone;
        // the year is not part of the check.
        int newDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int sharedDay = TanzApplication.getInstance().getDefaultPreferences().getInt(key + "_day_of_year", -1);
        // Every call records today's day, so the first call on a day returns true and later calls
        // that day return false. A key never checked reads -1, which matches no real day, so its
        // first call is true.
        TanzApplication.getInstance().getDefaultPreferences().edit().putInt(key + "_day_of_year", newDay).apply();
        return newDay != sharedDay;
    }

    /**
     * Resets each profile field to the same sentinel getMyUserInfo uses as its default (-1, empty
     * string, false), so a cleared profile reads back like one never saved.
     */
    public static void clearMyUserInfo() {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        SharedPreferences.Editor editor = sp.edit();

        editor.putLong(MY_USER_INFO_UID, -1);
        editor.putString(MY_USER_INFO_UCODE, "");
        editor.putString(MY_USER_INFO_UNAME, "");
        editor.putString(MY_USER_INFO_AVARTAURL, "");
        editor.putLong(MY_USER_INFO_AVATARID, -1);
        editor.putInt(MY_USER_INFO_STATUS, -1);
        editor.putInt(MY_USER_INFO_GENDER, -1);
        editor.putString(MY_USER_INFO_BIRTHDAY, "");
        editor.putLong(MY_USER_INFO_TOPIC_COUNT, -1);
        editor.putLong(MY_USER_INFO_CIRCLE_COUNT, -1);
        editor.putLong(MY_USER_INFO_FOLLOW_COUNT, -1);
        editor.putLong(MY_USER_INFO_FOLLOWER_COUNT, -1);
        editor.putString(MY_USER_INFO_MOBILE, "");
        editor.putString(MY_USER_INFO_COVER_URL, "");
        editor.putString(MY_USER_INFO_SIGNATURE, "");
        editor.putBoolean(MY_USER_INFO_HAS_PWD, false);
        editor.putString(MY_USER_INFO_AREA, "");
        editor.putString(MY_USER_INFO_CONSTELLATION, "");
        editor.putString(MY_USER_INFO_EXTEND, "");
        // Secret key and session are cleared through their own edits on BaseApplication's default
        // store, applied before this editor; an empty secret key makes getSecretKey fall back to
        // AppUrls.getDefaultSecretKey.
        setSecretKey("");
        setSession("");
        editor.apply();
    }

    public static void saveMyUserInfo(User user) {
        // A null user leaves the stored profile untouched.
        if (user == null) {
            return;
        }

        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(MY_USER_INFO_UID, user.getUid());
        editor.putString(MY_USER_INFO_UCODE, user.getUcode());
        // The display name or nickname goes under the uname key, and getMyUserInfo reads it back
        // into nick_name.
        editor.putString(MY_USER_INFO_UNAME, user.getDisplayNameOrNickName());
        editor.putString(MY_USER_INFO_AVARTAURL, user.getAvatar_url());
        editor.putLong(MY_USER_INFO_AVATARID, user.getAvatar_id());
        editor.putInt(MY_USER_INFO_STATUS, user.getStatus());
        editor.putInt(MY_USER_INFO_GENDER, user.getGender());
        editor.putString(MY_USER_INFO_BIRTHDAY, user.getBirthday());
        editor.putLong(MY_USER_INFO_TOPIC_COUNT, user.getTopic_count());
        editor.putLong(MY_USER_INFO_CIRCLE_COUNT, user.getCircle_count());
        editor.putLong(MY_USER_INFO_FOLLOW_COUNT, user.getFollow_count());
        editor.putLong(MY_USER_INFO_FOLLOWER_COUNT, user.getFollower_count());
        editor.putString(MY_USER_INFO_MOBILE, user.getMobile());
        editor.putString(MY_USER_INFO_COVER_URL, user.getCover_url());
        editor.putString(MY_USER_INFO_SIGNATURE, user.getSignature());
        editor.putBoolean(MY_USER_INFO_HAS_PWD, user.isHas_pwd());
        editor.putString(MY_USER_INFO_AREA, user.getArea());
        editor.putString(MY_USER_INFO_CONSTELLATION, user.getConstellation());
        // The extension object is kept as a JSON string and parsed back into UserExtend on read.
        editor.putString(MY_USER_INFO_EXTEND, JsonUtils.toJson(user.getExtend()));
        // All fields go through one editor and one apply, so they are saved together.
        editor.apply();
    }

    /**
     * Never returns null: with nothing saved it returns a new User whose uid and counts are -1 and
     * whose strings are empty, so callers test the uid rather than null.
     */
    public static User getMyUserInfo() {

        SharedPreferences sharedPref = TanzApplication.getInstance().getDefaultPreferences();
        User user = new User();
        long uid = sharedPref.getLong(MY_USER_INFO_UID, -1);
        Logger.log("SharedPreferences:uid=" + uid);
        String ucode = sharedPref.getString(MY_USER_INFO_UCODE, "");
        String uname = sharedPref.getString(MY_USER_INFO_UNAME, "");
        String avartaUrl = sharedPref.getString(MY_USER_INFO_AVARTAURL, "");
        long avatarId = sharedPref.getLong(MY_USER_INFO_AVATARID, -1);
        String birthday = sharedPref.getString(MY_USER_INFO_BIRTHDAY, "");
        String mobile = sharedPref.getString(MY_USER_INFO_MOBILE, "");
        String coverUrl = sharedPref.getString(MY_USER_INFO_COVER_URL, "");
        String signature = sharedPref.getString(MY_USER_INFO_SIGNATURE, "");
        String area = sharedPref.getString(MY_USER_INFO_AREA, "");
        int gender = sharedPref.getInt(MY_USER_INFO_GENDER, -1);
        int status = sharedPref.getInt(MY_USER_INFO_STATUS, -1);

        user.setUid(uid);
        user.setUcode(ucode);
        user.setNick_name(uname);
        user.setAvatar_url(avartaUrl);
        user.setAvatar_id(avatarId);
        user.setBirthday(birthday);
        user.setStatus(status);
        user.setGender(gender);
        user.setMobile(mobile);
        user.setCover_url(coverUrl);
        user.setSignature(signature);
        user.setConstellation(sharedPref.getString(MY_USER_INFO_CONSTELLATION, ""));
        user.setExtend(JsonUtils.fromJson(sharedPref.getString(MY_USER_INFO_EXTEND, ""), UserExtend.class));
        user.setTopic_count(sharedPref.getLong(MY_USER_INFO_TOPIC_COUNT, -1));
        user.setCircle_count(sharedPref.getLong(MY_USER_INFO_CIRCLE_COUNT, -1));
        user.setFollow_count(sharedPref.getLong(MY_USER_INFO_FOLLOW_COUNT, -1));
        user.setFollower_count(sharedPref.getLong(MY_USER_INFO_FOLLOWER_COUNT, -1));
        user.setHas_pwd(sharedPref.getBoolean(MY_USER_INFO_HAS_PWD, false));
        user.setArea(area);

        return user;
    }

    public static void saveTicketCache(TicketData ticketData) {
        // The whole ticket is stored as one JSON string in the default store, replacing any
        // previous cache.
        String str = JsonUtils.toJson(ticketData);
        TanzApplication.getInstance().getDefaultPreferences().edit().putString(TANZ_TICKET_CACHE, str).apply();
    }

    public static TicketData getTicketCache() {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        // A null default separates a cache never saved, which returns null, from a stored one,
        // which is parsed from JSON.
        String str = sp.getString(TANZ_TICKET_CACHE, null);
        if (str == null) {
            return null;
        }
        return JsonUtils.fromJson(str, TicketData.class);
    }

    /**
     * 0 when no startup id has been saved; the long is boxed into a Long.
     */
    public static Long getStartupId() {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        return sp.getLong(TANZ_STARTUP_ID, 0);
    }

    /**
     * sid is unboxed for putLong, so a null argument throws NullPointerException.
     */
    public static void setStartupId(Long sid) {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        sp.edit().putLong(TANZ_STARTUP_ID, sid).apply();
    }

    // 安装来源相关
    private static final String INSTALL_BEGIN_TIMESTAMP_SECONDS = "install_begin_timestamp_seconds";
    private static final String REFERRER_CLICK_TIMESTAMP_SECONDS = "referrer_click_timestamp_seconds";

    /**
     * The value is stored as given; no unit conversion happens here.
     */
    public static void setInstallBeginTimestamp(long timestamp) {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        sp.edit().putLong(INSTALL_BEGIN_TIMESTAMP_SECONDS, timestamp).apply();
    }

    /**
     * 0 when no install-begin time has been saved.
     */
    public static long getInstallBeginTimestamp() {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        return sp.getLong(INSTALL_BEGIN_TIMESTAMP_SECONDS, 0);
    }

    public static void setReferrerClickTimestamp(long timestamp) {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        sp.edit().putLong(REFERRER_CLICK_TIMESTAMP_SECONDS, timestamp).apply();
    }

    /**
     * 0 when no referrer click time has been saved.
     */
    public static long getReferrerClickTimestamp() {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        return sp.getLong(REFERRER_CLICK_TIMESTAMP_SECONDS, 0);
    }

    private static final String INSTALL_REFERRER = "install_referrer";

    public static void setInstallReferrer(String referrer) {//存入安装渠道参照
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        sp.edit().putString(INSTALL_REFERRER, referrer).apply();
    }

    /**
     * Returns null, not empty, when no referrer was saved, so callers can tell unset from an empty
     * referrer.
     */
    public static String getInstallReferrer() {//读出安装渠道参照
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        return sp.getString(INSTALL_REFERRER, null);
    }

    private static final String INSTANT_EXPERIENCE_LAUNCHED = "instant_experience_launched";
    private static final String PAY_ORDER_CHECK_UPLOAD_ADJUST = "pay_order_check_upload_adjust";
    private static final String UPLOADED_ADJUST_INFO = "uploaded_adjust_info";

    public static void setInstantExperienceLaunched(boolean launched) {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        sp.edit().putBoolean(INSTANT_EXPERIENCE_LAUNCHED, launched).apply();
    }

    /**
     * false until setInstantExperienceLaunched(true) has been called.
     */
    public static boolean isInstantExperienceLaunched() {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        return sp.getBoolean(INSTANT_EXPERIENCE_LAUNCHED, false);
    }

    public static void setUploadedAdjustInfo(boolean uploaded) {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        sp.edit().putBoolean(UPLOADED_ADJUST_INFO, uploaded).apply();
    }

    /**
     * false until setUploadedAdjustInfo(true) has been called.
     */
    public static boolean isUploadedAdjustInfo() {
        SharedPreferences sp = TanzApplication.getInstance().getDefaultPreferences();
        return sp.getBoolean(UPLOADED_ADJUST_INFO, false);
    }


    /**
     * Loads the list through getCheckOrders, which first drops orders older than two days, then
     * adds this order stamped with the current time. Orders are keyed by id, so adding an id
     * already present replaces its entry and restarts its two-day window.
     */
    public static void addCheckOrder(Long orderId, int orderFrom) {
        Logger.log("SharePreference addCheckOrder payOrderId :" + orderId);

        PayCheckOrder payCheckOrder = new PayCheckOrder(orderId, System.currentTimeMillis(), orderFrom);
        PayCheckOrders checkOrders = getCheckOrders();
        if (checkOrders == null) {
            checkOrders = new PayCheckOrders();
        }
        checkOrders.getOrders().put(orderId, payCheckOrder);
        String ordersString = JsonUtils.toJson(checkOrders);
        // The whole map is rewritten as one JSON string in the user store.
        TanzApplication.getInstance().getUserPreferences().edit().putString(PAY_ORDER_CHECK_UPLOAD_ADJUST, ordersString).apply();
    }

    /**
     * Returns the removed order, or null when no list is stored or the id is not in it; stale
     * orders pruned by getCheckOrders are already gone before the lookup.
     */
    public static PayCheckOrder removeCheckOrder(Long payOrderId) {
        Logger.log("SharePreference removeCheckOrder payOrderId :" + payOrderId);
        PayCheckOrders checkOrders = getCheckOrders();
        if (checkOrders == null) {
            return null;
        }
        PayCheckOrder removeOrder = checkOrders.getOrders().remove(payOrderId);
        // Persists only when something was removed.
        if (removeOrder != null) {
            String ordersString = JsonUtils.toJson(checkOrders);
            TanzApplication.getInstance().getUserPreferences().edit().putString(PAY_ORDER_CHECK_UPLOAD_ADJUST, ordersString).apply();
        }
        return removeOrder;
    }

    /**
     * Returns null when no list is stored. Otherwise the stored JSON is parsed and orders older
     * than two days are dropped, and the stored copy is rewritten only if at least one was
     * dropped.
     */
    public static PayCheckOrders getCheckOrders() {
        String ordersString = TanzApplication.getInstance().getUserPreferences().getString(PAY_ORDER_CHECK_UPLOAD_ADJUST, "");
        PayCheckOrders checkOrders;
        if (TextUtils.isEmpty(ordersString)) {
            return null;
        }

        checkOrders = JsonUtils.fromJson(ordersString, PayCheckOrders.class);
        boolean hasRemovedOrd = false;
        if (checkOrders != null && !checkOrders.getOrders().isEmpty()) {
            Set<Map.Entry<Long, PayCheckOrder>> ords = checkOrders.getOrders().entrySet();
            // An explicit iterator lets entries be removed during the walk; removing through the
            // map inside a for-each would throw ConcurrentModificationException.
            Iterator<Map.Entry<Long, PayCheckOrder>> it = ords.iterator();
            while (it.hasNext()) {
                // Two days is 2*24*60*60*1000 = 172,800,000 ms, which fits in an int; an order
                // added 49 hours ago is removed and one added 47 hours ago is kept.
                Map.Entry<Long, PayCheckOrder> ord = it.next();
                //大于两天的从队列中删除
                if (System.currentTimeMillis() - ord.getValue().getTime() > 2 * 24 * 60 * 60 * 1000) {
                    it.remove();
                    hasRemovedOrd = true;
                }
            }
        }
        if (hasRemovedOrd) {
            String updateOrdersString = JsonUtils.toJson(checkOrders);
            TanzApplication.getInstance().getUserPreferences().edit().putString(PAY_ORDER_CHECK_UPLOAD_ADJUST, updateOrdersString).apply();
        }

        return checkOrders;
    }


    /**
     * Written to BaseApplication's default store; storing an empty key makes getSecretKey return
     * the default key.
     */
    public static void setSecretKey(String key) {
        SharedPreferences sharePref = com.evletra.base.BaseApplication.instance().getDefaultPreferences();
        sharePref.edit().putString("secretKey", key).apply();
    }

    /**
     * 返回密钥，未保存时使用默认值
     */
    public static String getSecretKey() {
        SharedPreferences sharePref = com.evletra.base.BaseApplication.instance().getDefaultPreferences();
        // The default covers a missing key; the check below also covers a key stored as empty, as
        // clearMyUserInfo leaves it.
        String tmp = sharePref.getString("secretKey", AppUrls.getDefaultSecretKey());
        if (TextUtils.isEmpty(tmp)) {
            tmp = AppUrls.getDefaultSecretKey();
        }
        return tmp;
    }

    public static void setSession(String session) {
        SharedPreferences sharePref = com.evletra.base.BaseApplication.instance().getDefaultPreferences();
        sharePref.edit().putString("session", session).apply();
    }

    /**
     * Empty string when no session is stored or after clearMyUserInfo.
     */
    public static String getSession() {
        SharedPreferences sharePref = com.evletra.base.BaseApplication.instance().getDefaultPreferences();
        return sharePref.getString("session", "");
    }
}
