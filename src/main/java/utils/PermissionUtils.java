/*
 * The call permissions: camera (the "first") and microphone (the "second"). Checks work on any
 * activity; requests go through BaseActivity.requestPermission, whose callback gets the answer.
 * On another kind of activity the system is asked directly and no callback follows.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evletra.base.ui.BaseActivity;

/**
 * Grants are checked with ContextCompat.checkSelfPermission on any Context, and a null context
 * counts as not granted. Each request wraps one permission in a one-element array. A BaseActivity
 * routes it with the request code and callback. A plain Activity goes to
 * ActivityCompat.requestPermissions with the same code, and the callback is dropped. A null
 * activity makes no request at all. The camera and audio methods fix the permission string, and
 * the first and second methods delegate to them, so every request path ends in requestPermission.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context gives false rather than an exception, so callers treat it as denied.
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode,
                                         BaseActivity.PermissionCallback callback) {
        // instanceof is false for null, so the else-if guard is what keeps a null activity away
        // from ActivityCompat.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).requestPermission(new String[]{permission}, requestCode, callback);
        } else if (activity != null) {
            // The callback goes unused here; the answer reaches only the activity's own
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static boolean hasCameraPermission(Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    public static boolean hasAudioPermission(Context context) {
        return hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    public static void requestCameraPermission(Activity activity, int requestCode, BaseActivity.PermissionCallback callback) {
        requestPermission(activity, Manifest.permission.CAMERA, requestCode, callback);
    }

    public static void requestAudioPermission(Activity activity, int requestCode, BaseActivity.PermissionCallback callback) {
        requestPermission(activity, Manifest.permission.RECORD_AUDIO, requestCode, callback);
    }

    public static boolean hasFirstPermission(Context context) {
        return hasCameraPermission(context);
    }

    public static boolean hasSecondPermission(Context context) {
        return hasAudioPermission(context);
    }

    public static void requestFirstPermission(Activity activity, int requestCode, BaseActivity.PermissionCallback callback) {
        requestCameraPermission(activity, requestCode, callback);
    }

    public static void requestSecondPermission(Activity activity, int requestCode, BaseActivity.PermissionCallback callback) {
        requestAudioPermission(activity, requestCode, callback);
    }
}
