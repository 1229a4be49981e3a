/*
 * Description of this device and app build that goes with logins, the config request and the
 * socket auth: app version and package, channel, device id, model, brand, OS and language, plus the
 * install referrer and attribution (ad_info) the app adds. toJson gives the form-field value.
 */
package com.evletra.base.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.evletra.base.BaseApplication;
import com.google.gson.Gson;

import java.util.Locale;
import java.util.UUID;

/**
 * Gson uses the field names as JSON keys, so renaming a field changes what the server receives.
 * Null fields are left out and unset numbers go as 0.
 */
public class ClientInfo {
    private String version;
    private int version_code;
    private String app_package;
    private String channel;
    private String device_id;
    private String model;
    private String brand;
    private String system;
    private String lang;
    private String install_referrer;
    /**
     * Seconds; stays 0 unless the setter is called.
     */
    private long referrer_click_timestamp_seconds;
    private long install_begin_timestamp_seconds;
    private boolean instant_experience_launched;
    private String ad_info;

    /** Reads the current device and package facts; channel names the store the build is for. */
    public static ClientInfo getClientInfo(String channel) {
        // Needs BaseApplication.onCreate to have run; before that, getAppContext fails on the null
        // instance.
        Context ctx = BaseApplication.getAppContext();
        ClientInfo info = new ClientInfo();
        info.channel = channel;
        info.app_package = ctx.getPackageName();
        try {
            // A flags value of 0 asks for the basic package info only.
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            info.version = pi.versionName;
            info.version_code = pi.versionCode;
        } catch (Exception e) {
            // On failure version is "" and version_code stays 0.
            info.version = "";
        }
        info.device_id = deviceId(ctx);
        info.model = Build.MODEL;
        info.brand = Build.BRAND;
        // Gives, for example, "Android 13".
        info.system = "Android " + Build.VERSION.RELEASE;
        Locale locale = Locale.getDefault();
        // For example, English in the US gives "en_US", and a locale with no country gives just
        // "en".
        info.lang = locale.getLanguage() + (TextUtils.isEmpty(locale.getCountry()) ? "" : "_" + locale.getCountry());
        // Each call builds a new object; the referrer, timestamp and ad_info fields stay unset
        // until their setters are called.
        return info;
    }

    /** ANDROID_ID when the system has one, else a random id kept in the default preferences. */
    @SuppressLint("HardwareIds")
    private static String deviceId(Context ctx) {
        String id = null;
        try {
            // Any failure here is swallowed and falls through to the stored id.
            id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(id)) {
            // Also relies on the application instance existing.
            SharedPreferences sp = BaseApplication.instance().getDefaultPreferences();
            id = sp.getString("client_device_id", null);
            if (TextUtils.isEmpty(id)) {
                // A random UUID without dashes is 32 hex characters. It is stored, so later calls
                // return the same id until the app's data is cleared.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("client_device_id", id).apply();
            }
        }
        return id;
    }

    public String toJson() {
        // Serializes every field, including the referrer and ad_info set after getClientInfo.
        return new Gson().toJson(this);
    }

    public String getVersion() {
        return version;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getAppPackage() {
        return app_package;
    }

    public String getChannel() {
        return channel;
    }

    public String getDevice_id() {
        return device_id;
    }

    /**
     * Overrides the id that getClientInfo chose; only this object changes, not the stored
     * preference.
     */
    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getModel() {
        return model;
    }

    public String getBrand() {
        return brand;
    }

    public String getSystem() {
        return system;
    }

    public String getLang() {
        return lang;
    }

    public String getInstallReferrer() {
        return install_referrer;
    }

    public void setInstallReferrer(String installReferrer) {
        this.install_referrer = installReferrer;
    }

    public void setReferrerClickTimestampSeconds(long seconds) {
        this.referrer_click_timestamp_seconds = seconds;
    }

    public void setInstallBeginTimestampSeconds(long seconds) {
        this.install_begin_timestamp_seconds = seconds;
    }

    public void setInstantExperienceLaunched(boolean launched) {
        this.instant_experience_launched = launched;
    }

    public String getAd_info() {
        return ad_info;
    }

    public void setAd_info(String ad_info) {
        this.ad_info = ad_info;
    }
}
