/*
 * Serves as the app-wide hub that owns session state, network clients, the real-time socket,
 * incoming-call tracking and third-party SDK setup. onCreate does the full setup only in the main
 * process: it creates the event bus and socket manager, restores the stored user session, starts
 * the SDKs that need no server data, builds the Retrofit services and watches connectivity. SDKs
 * that need server-issued keys start once through loadTicket and initSdkWithTicket. The user,
 * userId and token fields drive isLoggedIn, which gates socket connection, user and notice
 * syncing, and the attribution upload. Foreground and background callbacks connect or drop the
 * socket and deliver any call held in pendingCall.
 */
package com.evletra.tanz;

import util.Logger;
import utils.JsonUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeviceIdsRead;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.anythink.core.api.ATSDK;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evletra.base.BaseApplication;
import com.evletra.base.model.ClientInfo;
import com.evletra.http.model.CommonLoginData;
import com.evletra.http.rsp.CommonRsp;
import com.evletra.tanz.base.AppPreferences;
import com.evletra.tanz.base.AppUrls;
import com.evletra.tanz.base.CrashHandler;
import com.evletra.tanz.base.NotificationHelper;
import com.evletra.tanz.base.SdkInitializer;
import com.evletra.tanz.base.StartupGate;
import com.evletra.tanz.base.TanzBusCenter;
import com.evletra.tanz.base.CommonUtils;
import com.evletra.tanz.data.AdjustUploadData;
import com.evletra.tanz.data.ChatCall;
import com.evletra.tanz.data.ConfigRsp;
import com.evletra.tanz.data.OnlineStatus;
import com.evletra.tanz.data.PayTip;
import com.evletra.tanz.data.SysNotifyLatestInfo;
import com.evletra.tanz.data.TicketData;
import com.evletra.tanz.data.User;
import com.evletra.tanz.data.event.TanzEventAppOverdueSession;
import com.evletra.tanz.data.event.TanzEventProfileUserInfoChanged;
import com.evletra.tanz.data.event.TanzEventVIPSuccess;
import com.evletra.tanz.push.PushHandler;
import com.evletra.tanz.socket.model.ActivityNotifyEvent;
import com.evletra.tanz.socket.SocketManager;
import com.evletra.tanz.socket.OnlineStatusManager;
import com.evletra.tanz.ui.call.TanzPhoneCallActivity;
import com.evletra.tanz.ui.call.RtcConfig;
import com.evletra.tanz.ui.call.CallNotifyManager;
import com.evletra.tanz.ui.call.PhoneCallNotifyHelper;
import com.evletra.tanz.ui.call.rtc.RtcSettings;
import com.evletra.tanz.ui.call.rtc.RtcEventListener;
import com.evletra.tanz.ui.call.rtc.RtcEventDispatcher;
import com.evletra.tanz.ui.call.rtc.CallQualityConfig;
import com.evletra.tanz.ui.chat.ChatManager;
import com.evletra.tanz.ui.home.fragment.MatchingFragment;
import com.evletra.tanz.ui.media.video.VideoManager;
import com.evletra.tanz.ui.pay.GooglePayManager;
import com.lzf.easyfloat.EasyFloat;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.opensource.svgaplayer.SVGAParser;

import callback.ApiCallback;
import network.RetrofitClient;
import api.user.UserApi;

import api.user.UserDeserializer;

import event.AppEventBus;
import io.reactivex.plugins.RxJavaPlugins;
import retrofit2.converter.gson.GsonConverterFactory;
import image.ImageLoader;
import utils.ProcessUtils;
import utils.TaskUtils;

import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcEngine;
import io.reactivex.exceptions.UndeliverableException;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TanzApplication extends BaseApplication {

    public static String tag;
    /**
     * Assigned in onCreate before the process-name check, so getInstance works in every process,
     * but eventBus, the services and the socket manager are only created in the main process.
     */
    private static TanzApplication instance;
    /**
     * Static and set only in the main process; getSocketManager returns null elsewhere, so
     * connectSocket and disconnectSocket depend on that check having passed.
     */
    private static SocketManager socketManager;
    private AppEventBus eventBus;
    private RetrofitClient retrofit;
    private UserApi userApi;
    private UserApi apiService;
    private ChatManager chatManager;
    private User user;
    private ConfigRsp config;
    private AdjustUploadData adjustData;
    private PayTip payTip;
    private InstallReferrerClient referrerClient;
    /**
     * Copied from the stored user's uid by loadUserSession; hasSession treats -1 as "no user",
     * while 0 still counts.
     */
    private long userId;
    /**
     * Session string read from preferences; an empty value makes hasSession false.
     */
    private String token;
    private RtcEngine rtcEngine;
    /**
     * Latest online status per uid, replaced as a whole by setOnlineStatuses and read by
     * getOnlineStatus.
     */
    private final HashMap<Long, OnlineStatus> onlineStatuses = new HashMap<>();
    /**
     * The one incoming call not yet handled; written by setActiveCall, and emptied once
     * postPendingCall has handed it to the bus.
     */
    private ChatCall pendingCall = null;
    /**
     * Starts at -1; isSessionAuthorized is true only after setSocketAuthType(2).
     */
    private int socketAuthType = -1;
    /**
     * Becomes true after the ticket-based SDKs start, so loadTicket and initSdkWithTicket start
     * them at most once per process.
     */
    private boolean sdkInitialized = false;
    /**
     * Class name of the activity most recently created or resumed; isNotificationOnTop checks it.
     */
    private String currentActivityName = null;

    public static AppEventBus getEventBus() {
        // Goes through the static instance, so it only works after onCreate has run in the main
        // process; elsewhere the bus field is null.
        return getInstance().eventBus;
    }

    public static SocketManager getSocketManager() {
        return socketManager;
    }

    @SuppressLint("CheckResult")
    private void uploadAdjustData() {
        // Sends attribution at most once per attribution value. It needs a logged-in user, the
        // uploaded flag still false, and attribution data. getAdjustData caches into adjustData,
        // so the field serialized below is the same object as data.
        if (!isLoggedIn()) {
            return;
        }
        if (AppPreferences.isUploadedAdjustInfo()) {//不是第一次上传
            return;
        }
        AdjustUploadData data = getAdjustData();
        if (data == null) {
            return;
        }
        getApiService().updateAdInfo(JsonUtils.toJson(adjustData))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new ApiCallback<CommonRsp>() {
                    @Override
                    public void onSuccess(CommonRsp model) {
                        // Only a response code of 0 marks the data as sent. Other codes and
                        // failures leave the flag false, so the next resumed activity tries again.
                        if (model.getCode() == 0) {
                            AppPreferences.setUploadedAdjustInfo(true);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }

    private void initAIHelp(String id, String key, String domain) {
        // The SDK takes the key, domain and id in that order, not in the order this method
        // receives them.
        AIHelpSupport.init(this, key, domain, id);
        AIHelpSupport.setOnAIHelpInitializedCallback(TanzApplication::onAIHelpInitialized);
    }

    private void initNetwork() {
        GsonBuilder builder = new GsonBuilder();
        // The hierarchy adapter applies UserDeserializer to User and to any subclass of it.
        builder.registerTypeHierarchyAdapter(User.class, new UserDeserializer());
        // Keeps characters such as < > & = literal in the JSON output. Handing this Gson to
        // JsonUtils makes every JsonUtils call serialize the same way as the Retrofit converter.
        builder.disableHtmlEscaping();
        Gson gson = builder.create();
        JsonUtils.setGson(gson);
        // The client starts with the stored secret key and session; refreshAfterLogin and logout
        // later call updateSession to swap them.
        retrofit = RetrofitClient.build(AppPreferences.getSecretKey(), AppPreferences.getSession(), AppUrls.getBaseUrl(), GsonConverterFactory.create(gson));
        // Both services come from the same client, so they share its session and base URL.
        userApi = retrofit.getDefault();
        apiService = retrofit.createService(UserApi.class);
        chatManager = new ChatManager();
    }

    private void initInstallReferrer() {
        // Reads install-referrer data into preferences, where getClientInfo picks it up on the
        // next request.
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails response = referrerClient.getInstallReferrer();
                        // The referrer string and both timestamps, in seconds, are stored only
                        // when the response is OK. A RemoteException leaves the values from an
                        // earlier run in place.
                        AppPreferences.setInstallReferrer(response.getInstallReferrer());
                        AppPreferences.setReferrerClickTimestamp(response.getReferrerClickTimestampSeconds());
                        AppPreferences.setInstallBeginTimestamp(response.getInstallBeginTimestampSeconds());
                        AppPreferences.setInstantExperienceLaunched(response.getGooglePlayInstantParam());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every response code, so the referrer service is released after a single
                // query.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    private void initAgoraRtc(String appId) {
        try {
            // The engine reports to rtcEventHandler, so every listener added with addRtcListener
            // receives its callbacks.
            rtcEngine = RtcEngine.create(getApplicationContext(), appId, rtcEventHandler);//init
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
            // Volume reports come every 200 ms with a smoothing factor of 3; the third argument
            // turns off local voice-activity reports.
            rtcEngine.enableAudioVolumeIndication(200, 3, false);
            // Agora enables video module usage here
            rtcEngine.enableVideo();//打开视频模块
            rtcEngine.enableAudio();//打开音频模块
            rtcEngine.setLogFile(RtcConfig.getLogFilePath(this));
            // The audio settings are recorded in rtcAudioConfig only after the engine calls
            // succeed, and getRtcAudioConfig exposes them.
            rtcAudioConfig.setProfile(5);
            rtcAudioConfig.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so it runs even when creation threw; rtcEngine then keeps its earlier
        // value, which is null on the first call.
        new CallQualityConfig(rtcEngine);
    }

    private void initOneSignal() {
        // The same NONE level is used for both log outputs of the SDK.
        OneSignal.LOG_LEVEL level = OneSignal.LOG_LEVEL.NONE;
        OneSignal.setLogLevel(level, level);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        // Static method references: the handlers do not depend on the instance still being
        // reachable.
        OneSignal.setNotificationWillShowInForegroundHandler(TanzApplication::onNotificationWillShow);
        OneSignal.setNotificationOpenedHandler(TanzApplication::onNotificationOpened);
        OneSignal.addSubscriptionObserver(TanzApplication::onSubscriptionChanged);
    }

    private static void onAIHelpInitialized() { }

    private static void onNotificationWillShow(OSNotificationReceivedEvent event) {
        try {
            // Completing with the received notification itself shows it unchanged while the app is
            // in the foreground.
            event.complete(event.getNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on the Opened action type when the notification carries additional data. It reads
     * the "url" key and passes it, with the title, to PushHandler.
     */
    private static void onNotificationOpened(OSNotificationOpenedResult result) {
        try {

            result.getAction().getActionId();
            OSNotificationAction.ActionType type =  result.getAction().getType();
            String title = result.getNotification().getTitle();
            Logger.debug("OneSignal","notificationOpened,"+ result.getNotification());
            if (type == OSNotificationAction.ActionType.Opened) {
                if(result.getNotification().getAdditionalData() != null){
                    Logger.debug("OneSignal","notificationOpened,getAdditionalData="+ result.getNotification().getAdditionalData().toString());
                    try {
                        // A missing "url" key throws JSONException, which is caught, so such a tap
                        // does nothing. The outer catch covers a null action or notification.
                        final String url = result.getNotification().getAdditionalData().getString("url");
                        PushHandler.Companion.onNotificationOpened(url, title);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onSubscriptionChanged(OSSubscriptionStateChanges changes) {
        changes.getTo().isSubscribed();
    }

    /**
     * Sends the OneSignal region tag and external user id for the current login state.
     */
    private void sendOneSignalTags() {
        // When logged in it tags the device with the user's region and sets the external id to
        // userId. When logged out it removes the external id and blanks the region tag.
        // loadUserSession calls it, so it runs at startup and again on logout.
        if (isLoggedIn()) {
            try {
                JSONObject tags = new JSONObject();
                tags.put("region", user.getRegionCode());
                OneSignal.sendTags(tags);
                Logger.debug("OneSignal", "sendTags=" + tags.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Concatenating with "" turns the long into its decimal text, e.g. 42 becomes "42".
            OneSignal.setExternalUserId("" + userId, new OneSignal.OSExternalUserIdUpdateCompletionHandler() {
                @Override
                public void onSuccess(JSONObject results) {
                    // Each channel has its own try, so a malformed push entry does not stop the
                    // email and sms results from being logged.
                    try {
                        if (results.has("push") && results.getJSONObject("push").has("success")) {
                            boolean isPushSuccess = results.getJSONObject("push").getBoolean("success");
                            OneSignal.onesignalLog(OneSignal.LOG_LEVEL.VERBOSE, "Set external user id for push status: " + isPushSuccess);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (results.has("email") && results.getJSONObject("email").has("success")) {
                            boolean isEmailSuccess = results.getJSONObject("email").getBoolean("success");
                            OneSignal.onesignalLog(OneSignal.LOG_LEVEL.VERBOSE, "Set external user id for email status: " + isEmailSuccess);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (results.has("sms") && results.getJSONObject("sms").has("success")) {
                            boolean isSmsSuccess = results.getJSONObject("sms").getBoolean("success");
                            OneSignal.onesignalLog(OneSignal.LOG_LEVEL.VERBOSE, "Set external user id for sms status: " + isSmsSuccess);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(OneSignal.ExternalIdError error) {
                    OneSignal.onesignalLog(OneSignal.LOG_LEVEL.VERBOSE, "Set external user id done with error: " + error.toString());
                }
            });
        }else {
            OneSignal.removeExternalUserId();
            try {
                JSONObject tags = new JSONObject();
                tags.put("region","");
                OneSignal.sendTags(tags);
                Logger.debug("OneSignal", "sendTags=" + tags.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public static TanzApplication getInstance() {
        return instance;
    }

    private void initErrorHandler() {
        // onRxError is registered through RxJavaPlugins.setErrorHandler only when no handler is
        // set yet and the plugins are not locked down.
        if (RxJavaPlugins.getErrorHandler() == null) {
            if (!RxJavaPlugins.isLockdown()) {
                RxJavaPlugins.setErrorHandler(t -> onRxError(t));
            }
        }
    }

    private void initSvgaAndCache() {
        SVGAParser.Companion.shareParser().init(this);//初始化svg动画使用的参数
        try {
            // 128 * 1024 * 1024 is 134,217,728 bytes under cacheDir/http. Any failure is caught,
            // and the app then runs without an HTTP response cache.
            HttpResponseCache.install(new File(getCacheDir(), "http"), 128 * 1024 * 1024);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    private void initSdks() {
        // Runs in the order cache, floating windows, Rx error handler, SdkInitializer, Adjust,
        // then OneSignal; none of them needs ticket data.
        initSvgaAndCache();
        // Logger.isDebug was set to false in the static initializer, so EasyFloat receives false
        // unless something changes it before this call.
        EasyFloat.init(this, Logger.isDebug);
        initErrorHandler();
        SdkInitializer.init();
        initAdjust("YOUR_ADJUST_APP_TOKEN");
        initOneSignal();
    }

    public static HttpProxyCacheServer getProxyCacheServer() {
        return BaseApplication.getProxyCacheServer();
    }

    private void initTopOn(String appId, String appKey) {
        // The ids come from the server ticket. After init, network logs are turned off, the
        // integration check runs, and the device info is sent to logDeviceInfo.
        ATSDK.init(getApplicationContext(), appId, appKey);
        ATSDK.setNetworkLogDebug(false);
        ATSDK.integrationChecking(getApplicationContext());
        ATSDK.testModeDeviceInfo(this, TanzApplication::logDeviceInfo);
    }

    private void onAdjustAttributionChanged(AdjustAttribution attribution) {
        if (attribution != null) {
            // Each new attribution replaces the cached data. costAmount goes in as its string
            // form, e.g. 0.5 becomes "0.5".
            adjustData = new AdjustUploadData(
                    attribution.trackerToken,
                    attribution.trackerName,
                    attribution.network,
                    attribution.campaign,
                    attribution.adgroup,
                    attribution.creative,
                    attribution.clickLabel,
                    attribution.adid,
                    attribution.costType,
                    String.valueOf(attribution.costAmount),
                    attribution.costCurrency);
            Logger.debug("initAdjust", "attribution  " + JsonUtils.toJson(adjustData));
            //每次获得新的attribution 就设置标志位,当获取到登录的user.id的时候进行上传
            AppPreferences.setUploadedAdjustInfo(false);
            // Tried at once; if nobody is logged in yet, the cleared flag makes onActivityResumed
            // try again later.
            uploadAdjustData();
        }
    }
    private static void logDeviceInfo(String deviceInfo) {
        Log.d("TanzAppliction", "deviceInfo: " + deviceInfo);
    }

    private kotlin.Unit onTicketLoaded(TicketData ticket) {
        // Callback for StartupGate.fetchTicket. initSdkWithTicket logs and returns when the
        // fetched ticket is null.
        initSdkWithTicket(ticket);
        return null;
    }

    private void postPendingCall() throws Exception {
        // Posting and then clearing delivers the held call to the bus only once. onEnterForeground
        // schedules this 500 ms after coming to the foreground.
        if (pendingCall != null) {
            getEventBus().post(pendingCall);
            pendingCall = null;
        }
    }
    /**
     * Global handler for RxJava errors that could not be delivered.
     */
    private static void onRxError(Throwable t) throws Exception {
        // Unwraps UndeliverableException to its cause, e.g. a wrapped SocketException becomes the
        // SocketException, which is logged once and then ignored. Only types not listed below
        // reach the error log and are logged a second time.
        if (t instanceof UndeliverableException) {
            t = t.getCause();
        }
        Logger.logException(t);
        if (t instanceof IOException || t instanceof SocketException) {
            // fine, irrelevant network problem or API that throws on cancellation
            return;
        }
        if (t instanceof InterruptedException) {
            // fine, some blocking code was interrupted by a dispose call
            return;
        }
        if (t instanceof NullPointerException || t instanceof IllegalArgumentException) {
            // that's likely a bug in the application
            return;
        }
        if (t instanceof IllegalStateException) {
            // that's a bug in RxJava or in a custom operator
            return;
        }
        Logger.error("lzf", "Undeliverable exception received, not sure what to do" + t);
        Logger.logException(t);
    }
    private void registerNetworkCallback() {
        ConnectivityManager cMgr = null;
        try {
            // Asks for any internet-capable network. Any exception here, such as the service call
            // failing, is caught and printed, and no callback is registered.
            cMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            cMgr.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Logger.debug("socket","network onavalible");
                    // do connect for those who can connect
                    TaskUtils.runDelayed(()-> connectOnNetwork(), AndroidSchedulers.mainThread(), 1500L);
                }

                @Override
                public void onLost(Network network) {
                    // Losing a network does nothing here; the socket is only dropped by
                    // disconnectSocket.
                    super.onLost(network);
                }

                /** Deal with connection change event */
                private void connectOnNetwork() throws Exception {
                    connectSocket();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static TanzApplication getAppInstance() {
        return instance;
    }

    // Short names the screens use for the accessors above.
    public static TanzApplication getApp() {
        return instance;
    }

    public boolean isUserLogin() {
        return isLoggedIn();
    }

    public UserApi getApi() {
        return apiService;
    }

    @Override
    public long getUid() {
        return userId;
    }

    public void connectSocket() {
        // Connects only when logged in and in the main process. For example, a process named
        // "com.evletra.tanz:push" does not equal the package name and returns. A null process name
        // is let through.
        if (isLoggedIn()){
            String processName = ProcessUtils.getProcessName(android.os.Process.myPid());
            Logger.debug("socket","processName:"+processName);
            if (processName != null && !processName.toLowerCase().equals(getPackageName())) {
                return;
            }
            getSocketManager().connectAsync();
        }
    }

    public void setPayTip(PayTip payTip) {
        this.payTip = payTip;
    }

    public void disconnectSocket() {
        // No login or process check; it relies on socketManager, which only the main process sets.
        getSocketManager().disconnect();
    }

    public void checkNonEmpty(String s, int i) {
        TextUtils.isEmpty(s);
    }

    public void refreshAfterLogin() {
        // Clears any pending match and puts the new key and session into the shared Retrofit
        // client before reconnecting. isLoggedIn still reads the userId and token fields, which
        // only loadUserSession refreshes, so those must be current for the socket to connect.
        MatchingFragment.Companion.setPendingMatch(null);
        retrofit.updateSession(AppPreferences.getSecretKey(), AppPreferences.getSession());
        onAccountChanged();
        connectSocket();
    }

    public synchronized void setActiveCall(ChatCall call) {
        // Null clears the held call but leaves any notification showing.
        if (call == null) {
            pendingCall = null;
            return;
        }
        long id;
        // With no call held, only a call with status 0 is kept, and a background call notification
        // is shown.
        if (pendingCall == null) {// 之前没有呼叫
            if (call.getStatus() == 0) {
                pendingCall = call;
                NotificationHelper.showBackgroundCallNotification(this);
            }
        } else {//有未处理呼叫
            id = pendingCall.getId();
            boolean sameCall = id == call.getId();
            boolean  isEndCall = call.isEnd();
            // With a call held, an ended call with the same id clears it and cancels notification
            // 10001. Any other call with status 0 replaces it. Example: held id 7, ended id 7
            // clears it; status-0 id 8 replaces it; a non-ended, non-zero-status id 7 changes
            // nothing.
            if (sameCall && isEndCall) {
                pendingCall = null;
                NotificationHelper.cancelNotification(this, CallNotifyManager.CALL_NOTIFICATION_ID);
            } else if (call.getStatus() == 0) {
                pendingCall = call;
                NotificationHelper.showBackgroundCallNotification(this);
            }
        }
    }

    public RtcSettings getRtcAudioConfig() {
        return rtcAudioConfig;
    }

    /**
     * Field initializers run before onCreate, so both objects exist before initAgoraRtc uses them,
     * even though they are declared further down.
     */
    private final RtcSettings rtcAudioConfig = new RtcSettings();
    /**
     * Handed to RtcEngine.create; addRtcListener and removeRtcListener change its listener list.
     */
    private final RtcEventDispatcher rtcEventHandler = new RtcEventDispatcher();

    public void setConfig(ConfigRsp config) {
        this.config = config;
        Log.d("TanzApplication", "setConfigRsp:" + JsonUtils.toJson(config));
    }

    public AdjustUploadData getAdjustData() {
        // Returns the cached value, or builds it from Adjust's current attribution. While Adjust
        // has none it returns null and tries again on the next call.
        if (adjustData != null) {
            return adjustData;
        }
        AdjustAttribution attribution = Adjust.getAttribution();
        if (attribution != null) {
            adjustData = new AdjustUploadData(
                    attribution.trackerToken,
                    attribution.trackerName,
                    attribution.network,
                    attribution.campaign,
                    attribution.adgroup,
                    attribution.creative,
                    attribution.clickLabel,
                    attribution.adid,
                    attribution.costType,
                    String.valueOf(attribution.costAmount),
                    attribution.costCurrency);
        }
        return adjustData;
    }

    public UserApi getUserApi() {
        return userApi;
    }

    public void setOnlineStatuses(List<OnlineStatus> statuses) {
        // A null or empty list keeps the previous statuses. Otherwise the map is rebuilt, and a
        // later entry with the same uid overwrites an earlier one.
        if (statuses != null && !statuses.isEmpty()) {
            onlineStatuses.clear();
            for (OnlineStatus status : statuses) {
                onlineStatuses.put(status.getUid(), status);
            }
        }
    }

    public ClientInfo getClientInfo() {
        ClientInfo myInfo = ClientInfo.getClientInfo("googleplay");
        // The package name is put in front of the device id, e.g. "abc" becomes
        // "com.evletra.tanzabc". initAdjust passes this prefixed id to Adjust as the external
        // device id.
        myInfo.setDevice_id("com.evletra.tanz" + myInfo.getDevice_id());
        myInfo.setInstallReferrer(AppPreferences.getInstallReferrer());
        myInfo.setReferrerClickTimestampSeconds(AppPreferences.getReferrerClickTimestamp());
        myInfo.setInstallBeginTimestampSeconds(AppPreferences.getInstallBeginTimestamp());
        myInfo.setInstantExperienceLaunched(AppPreferences.isInstantExperienceLaunched());
        // Attribution is attached as JSON only when available, so early requests may go out
        // without ad info.
        AdjustUploadData data = getAdjustData();
        if (data != null) {
            myInfo.setAd_info(JsonUtils.toJson(data));
        }
        return myInfo;
    }

    @SuppressLint("CheckResult")
    public void syncUserInfo(boolean isCheckVIP) {
        Logger.log("Application  syncUserInfo -- " + isCheckVIP);
        // Skips the request when logged out. On code 0 the fresh user is stored and a
        // profile-changed event is posted.
        if (!isLoggedIn()) {
            return;
        }
        getUserApi().getUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new ApiCallback<CommonRsp<CommonLoginData>>() {
                    @Override
                    public void onSuccess(CommonRsp<CommonLoginData> rsp) {
                        if (rsp.getCode() == 0) {
                            user = new User(rsp.getData().getUser());
                            AppPreferences.saveMyUserInfo(user);
                            getEventBus().post(new TanzEventProfileUserInfoChanged());
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // When isCheckVIP is true, a VIP user also triggers TanzEventVIPSuccess.
                        if (isCheckVIP && user.isVip()) {
                            getEventBus().post(new TanzEventVIPSuccess());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }

    public ConfigRsp getConfig() {
        return config;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public void setSocketAuthType(int socketAuthType) {
        this.socketAuthType = socketAuthType;
    }

    public PayTip getPayTip() {
        return payTip;
    }

    @SuppressLint("CheckResult")
    public void syncSysNotify() {
        if (!isLoggedIn()) {
            return;
        }
        // Fetches the latest activity notice only when logged in.
        getApiService().getLatestActivities()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new ApiCallback<CommonRsp<Map<String, String>>>() {
                    @Override
                    public void onSuccess(CommonRsp<Map<String, String>> myRsp) {
                        if (myRsp.getCode() == 0) {
                            // Each numeric field goes through CommonUtils.safeParseInt or
                            // safeParseLong. The parsed info is saved and ActivityNotifyEvent is
                            // posted so listeners can re-read it.
                            SysNotifyLatestInfo info = new SysNotifyLatestInfo(
                                    myRsp.getData().get("content"),
                                    CommonUtils.safeParseInt(myRsp.getData().get("unread_count")),
                                    CommonUtils.safeParseLong(myRsp.getData().get("publish_time")),
                                    CommonUtils.safeParseInt(myRsp.getData().get("snap_type")),
                                    CommonUtils.safeParseInt(myRsp.getData().get("category"))
                            );
                            AppPreferences.saveFeedNotifyInfo(info);
                            getEventBus().post(new ActivityNotifyEvent());//发出通知
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }

    public RetrofitClient getRetrofit() {
        return retrofit;
    }

    /**
     * 通知账号发生了变动
     */
    public void onAccountChanged() {

    }

    @SuppressLint("CheckResult")
    public void updateUserInfo() {
        Logger.debug("lzf", "updateUserInfo");
        // The false argument means no VIP event is posted after this refresh.
        syncUserInfo(false);
    }

    public int getUserCode() {
        // Returns 0 while no user is loaded.
        if (user == null) {
            return 0;
        }
        return user.getUcodeInt();
    }

    public void setUser(User user) {
        // Saves and announces the new user but leaves userId and token as they are;
        // loadUserSession is what updates those.
        this.user = user;
        AppPreferences.saveMyUserInfo(this.user);
        eventBus.post(new TanzEventProfileUserInfoChanged());
    }

    public User getCurrentUser() {
        return user;
    }

    public String getAvatarUrl() {
        // Returns an empty string while no user is loaded.
        return user != null ? user.getAvatar_url() : "";
    }

    public OnlineStatus getOnlineStatus(long uid) {
        return onlineStatuses.get(uid);
    }

    private SharedPreferences userPrefs;

    public SharedPreferences getUserPreferences() {
        // Logged-in users get their own file named after their id, e.g. userId 42 gives
        // "user.data_42". The handle is cached until logout sets it back to null, and logged-out
        // callers get the default preferences.
        if (isLoggedIn()) {
            if (userPrefs == null) {
                userPrefs = getSharedPreferences("user.data_" + userId, MODE_PRIVATE);//根据不同用户,存入不同地址
            }
            return userPrefs;
        }
        return getDefaultPreferences();
    }

    public UserApi getApiService() {
        return apiService;
    }

    public void initAdjust(String adjustToken) {
        Log.d("initAdjust", "initAdjust - " + adjustToken);
        // Production environment with the China URL strategy. The external device id comes from
        // getClientInfo, so it carries the package-name prefix.
        AdjustConfig config = new AdjustConfig(this, adjustToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setUrlStrategy(AdjustConfig.URL_STRATEGY_CHINA);
        config.setExternalDeviceId(getClientInfo().getDevice_id());
        config.setOnAttributionChangedListener(attribution -> onAdjustAttributionChanged(attribution));
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Resume and pause are forwarded to Adjust for every activity. A resume also
                // retries the attribution upload while the uploaded flag is false.
                Adjust.onResume();
                if (!AppPreferences.isUploadedAdjustInfo()) {//没有上传,说明没有更新,再重新获取
                    Logger.debug("initAdjust", "Application registerActivityLifecycleCallbackson  ActivityResumed attribution  " + Adjust.getAttribution());
                    uploadAdjustData();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
        // The advertising id is only logged here.
        Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                Logger.info("TanzApplication getGoogleAdId ->" + googleAdId);
            }
        });
    }

    void initCoreSdks() {
        // Image loading is set to use http for both the normal and the default scheme before init.
        ImageLoader.setScheme("http");
        ImageLoader.setDefaultScheme("http");
        ImageLoader.init();
        w3.a_2.b(z3.a_2.j(this));
    }

    public void loadTicket() {
        // Does nothing once the SDKs have started. A cached ticket is used at once; otherwise one
        // is fetched, and onTicketLoaded finishes the work.
        if (sdkInitialized) {
            return;
        }
        TicketData ticket = AppPreferences.getTicketCache();
        if (ticket == null) {
            StartupGate.Companion.fetchTicket(ticket1 -> onTicketLoaded(ticket1));
            return;
        }
        initSdkWithTicket(ticket);
    }

    public void initSdkWithTicket(TicketData ticket) {
        // A null ticket returns without setting sdkInitialized, so a later call can still start
        // the SDKs.
        if (ticket == null) {
            Log.e("TanzApplication", "initSdkWithTicket error no data");
            return;
        }
        if (sdkInitialized) {
            return;
        }
        Log.d("TanzApplication", "initSdkWithTicket");
        initAgoraRtc(ticket.getAgora_app_id());
        initTopOn(ticket.getTop_on_app_id(), ticket.getTop_on_app_key());
        initAIHelp(ticket.getAi_help_app_id(), ticket.getAi_help_app_key(), ticket.getAi_help_domain());
        // Set only after all three inits have returned.
        sdkInitialized = true;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public boolean isAppAudit() {
        // Stays false until setConfig has stored a config.
        return config != null && config.isAppAudit();
    }

    public boolean isCurrentUser(long uid) {
        return uid == userId;
    }

    public boolean isNotificationOnTop() {
        // Tells whether the tracked activity is a call screen.
        return NotificationHelper.Companion.isCallActivity(currentActivityName);
    }

    public boolean isSessionAuthorized() {
        return socketAuthType == 2;
    }

    @Override
    public void onEnterBackground() {
        // The socket stays open while the call activity is active or a call notification is
        // showing, so incoming call signalling continues.
        if (!TanzPhoneCallActivity.Companion.isActive() && !PhoneCallNotifyHelper.isCallShowing()) {
            disconnectSocket();
        }
        TanzMainActivity.Companion.setInForeground(false);
        OnlineStatusManager.Companion.getInstance().stopPolling();
        TcpConnectionGuard.Companion.getInstance().stopWork();
    }

    public boolean isLoggedIn() {
        // Needs userId other than -1, a non-empty token and a user status above 0.
        return hasSession() && user.getStatus() > 0;
    }

    @Override
    public void onEnterForeground() {
        // Refreshes the profile, reconnects if the socket dropped, and 500 ms later delivers any
        // held call. The connection guard only restarts for a logged-in user.
        updateUserInfo();
        if (isLoggedIn() && !getSocketManager().isConnected()) {//时时保持连接
            connectSocket();
        }
        TaskUtils.runDelayed(()-> postPendingCall(), AndroidSchedulers.mainThread(), 500L);
        if (isLoggedIn()) {
            TcpConnectionGuard.Companion.getInstance().startWork();
        }
    }

    public boolean hasSession() {
        // -1 is the no-user marker; any other id with a non-empty token counts as a session.
        return userId != -1 && !TextUtils.isEmpty(token);
    }

    @Override
    public void onSessionOverdue() {
        super.onSessionOverdue();
        // Posts the app-level event after the base class has run its own handling.
        getEventBus().post(new TanzEventAppOverdueSession());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        super.onActivityCreated(activity, bundle);
        // Recorded on create as well as on resume, so the name is set before the first resume.
        currentActivityName = activity.getClass().getName();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        currentActivityName = activity.getClass().getName();
        Log.d("TanzApplication", "onActivityResumed:" + currentActivityName + " isNotificationOnTop:" + isNotificationOnTop());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set, together with instance, before the process check, so secondary processes get these
        // two values and nothing more.
        enabled = true;
        String processName = ProcessUtils.getProcessName(android.os.Process.myPid());
        Logger.debug("TanzApplication", "onCreate processName:" + processName);
        if (processName != null && !processName.toLowerCase().equals(getPackageName())) {
            return;
        }
        // The bus is created before loadUserSession, which posts to it through getInstance.
        eventBus = new AppEventBus();
        socketManager = SocketManager.getInstance();
        initCoreSdks();
        loadUserSession();
        initInstallReferrer();
        initSdks();
        CrashHandler.Companion.getInstance().install(this);
        initNetwork();
        new TanzBusCenter();
        registerNetworkCallback();
        GooglePayManager.initialize(this);
        VideoManager.Companion.getInstance().init(this, getPackageName());
        // The boxed value from getStartupId is unboxed. A startup fetch begins only when no
        // startup id is stored and no fetch is already loading.
        if (AppPreferences.getStartupId().longValue() == 0) {
            if (!StartupGate.Companion.getLoading()) {
                StartupGate.Companion.fetchStartup();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android only calls onTerminate in emulated process environments, so on devices this
        // teardown does not run.
        RtcEngine.destroy();
    }

    public void logout() {
        // Empties the stored key, session and user. loadUserSession then re-reads these empty
        // values, so userId, token and the OneSignal tags match the logged-out state.
        AppPreferences.setSecretKey("");
        AppPreferences.setSession("");
        AppPreferences.clearMyUserInfo();
        loadUserSession();
        // The shared client is switched to the now-empty credentials before the socket closes.
        // Resetting userPrefs makes the next login open its own file.
        retrofit.updateSession(AppPreferences.getSecretKey(), AppPreferences.getSession());
        disconnectSocket();
        userPrefs = null;
        LogoutHandler.onLoggedOut(this);
    }

    public void loadUserSession() {
        // The stored user must not be null, because its uid is read directly. The Adjust user_id
        // parameter is only added for ids above 0.
        user = AppPreferences.getMyUserInfo();
        userId = user.getUid();
        if (userId > 0) {
            Adjust.addSessionCallbackParameter("user_id", String.valueOf(userId));
        }
        token = AppPreferences.getSession();
        // Every restore announces the profile change and re-syncs the OneSignal tags for the
        // current login state.
        getEventBus().post(new TanzEventProfileUserInfoChanged());
        sendOneSignalTags();
    }

    public void addRtcListener(RtcEventListener listener) {
        // Listeners join the dispatcher that the RTC engine reports to.
        rtcEventHandler.addListener(listener);
    }

    public void removeRtcListener(RtcEventListener listener) {
        rtcEventHandler.removeListener(listener);
    }

    static {
        // Runs when the class loads, before onCreate. Logger.setDebug(false) here is why
        // Logger.isDebug is false when initSdks later reads it.
        w4.b_2.a(false, AppUrls.getPrimaryHost(), AppUrls.getSecondaryHost());
        Logger.setDebug(false);
        j5.b_2.e = false;
    }

}
