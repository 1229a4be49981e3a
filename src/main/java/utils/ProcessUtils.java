/*
 * Name of a process of this app by its pid, as ActivityManager lists it.
 */
package utils;

import android.app.ActivityManager;
import android.content.Context;

import com.evletra.base.BaseApplication;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** Null when the name cannot be found. */
    public static String getProcessName(int pid) {
        Context context = BaseApplication.instance();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return null;
    }
}
