/*
 * The app's logger: static calls that go to android.util.Log under a tag (the caller's, or
 * "Tanz"). Debug-level output (log/debug/info/d) is written only while isDebug is true;
 * warnings and errors are always written.
 */
package util;

import android.util.Log;

public final class Logger {
    /**
     * Default tag for the forms that take no tag, and for logError and logException.
     */
    private static final String TAG = "Tanz";

    /** Read directly by callers (e.g. EasyFloat.init); set through setDebug. */
    public static boolean isDebug = true;

    private Logger() {
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * log, logMessage, logTag, logTagged, logWithTag, d and debug(msg) all forward to debug(tag,
     * msg), so its isDebug check and formatting apply to each of them.
     */
    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logMessage(String msg) {
        debug(TAG, msg);
    }

    public static void logTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null msg into the text "null" rather than passing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    /**
     * Checks isDebug itself rather than going through debug, so the line is still written at the
     * info level.
     */
    public static void info(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Log.e appends the stack trace of t after msg.
     */
    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    /**
     * The message is t's toString (its class name and message), or "null" when t is null;
     * logException below does the same.
     */
    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
