/*
 * Holds fixed media presets for calls and builds the path of the RTC engine's log file.
 * videoDimensions lists encoder sizes in increasing order, from 320x240 up to 1280x720.
 * getLogFilePath() chooses the log directory by Android version.
 */
package com.evletra.tanz.ui.call;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import io.agora.rtc2.video.BeautyOptions;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.io.File;

public class RtcConfig {
    public static final BeautyOptions beautyOptions = new BeautyOptions(1, 0.7f, 0.5f, 0.1f, 0.5f);
    public static VideoEncoderConfiguration.VideoDimensions[] videoDimensions = new VideoEncoderConfiguration.VideoDimensions[]{
            VideoEncoderConfiguration.VD_320x240,
            VideoEncoderConfiguration.VD_480x360,
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.VD_640x480,
            new VideoEncoderConfiguration.VideoDimensions(960, 540),
            VideoEncoderConfiguration.VD_1280x720,
    };
    public static int[] modes = new int[]{
            0,
            1,
            2,
    };

    /**
     * On Android 10 (Q) and later the log folder is in the app-specific Documents directory;
     * earlier versions use a folder named after the package under the external storage root,
     * which mkdirs() creates with the package folder. An empty string means the folder could not
     * be created.
     */
    public static String getLogFilePath(Context context) {
        File appDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "log");
        } else {
            String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName() + File.separator + "log";
            appDir = new File(storageDir);
            if (!appDir.exists()) {
                boolean mkdirs = appDir.mkdirs();
                if (!mkdirs) {
                    return "";
                }
            }
        }
        if (appDir != null && !appDir.exists()) {
            boolean mkdirs = appDir.mkdir();
            if (!mkdirs) {
                return "";
            }
        }
        File logFile = new File(appDir, "agora-rtc.log");
        return logFile.getAbsolutePath();
    }


}
