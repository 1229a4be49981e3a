/*
 * Application base of the app: keeps the one process-wide instance for static access, the default
 * preferences store and the video proxy cache, and watches every activity's lifecycle. Counting
 * started activities tells when the whole app goes to the foreground (0 -> 1) or to the background
 * (1 -> 0); subclasses react in onEnterForeground/onEnterBackground.
 */
package com.evletra.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;

public abstract class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static BaseApplication sInstance;
    private static HttpProxyCacheServer proxyCacheServer;
    /** True while at least one activity of the app is started (visible). */
    private static volatile boolean foreground = false;

    /** Set by the subclass once its own setup may run; read by anyone who needs to know. */
    protected boolean enabled = false;
    private int startedActivities = 0;
    private SharedPreferences defaultPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(this);
    }

    /** The running application; null before onCreate. */
    public static BaseApplication instance() {
        return sInstance;
    }

    public static BaseApplication getApp() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static boolean isAppForeground() {
        return foreground;
    }

    /** One local proxy per process that caches streamed videos on disk; made on first use. */
    public static synchronized HttpProxyCacheServer getProxyCacheServer() {
        if (proxyCacheServer == null) {
            proxyCacheServer = new HttpProxyCacheServer(getAppContext());
        }
        return proxyCacheServer;
    }

    /** The app-wide store (the same file as Android's default shared preferences). */
    public SharedPreferences getDefaultPreferences() {
        if (defaultPreferences == null) {
            defaultPreferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        }
        return defaultPreferences;
    }

    /** The signed-in user's id. */
    public abstract long getUid();

    /** The whole app came to the foreground: the first activity started. */
    public void onEnterForeground() {
    }

    /** The whole app went to the background: the last started activity stopped. */
    public void onEnterBackground() {
    }

    /** The server no longer accepts the stored session (see network.RetrofitClient). */
    public void onSessionOverdue() {
        Log.w("BaseApplication", "session overdue for uid " + getUid());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1) {
            foreground = true;
            onEnterForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
            if (startedActivities == 0) {
                foreground = false;
                onEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
