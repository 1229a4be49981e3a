/*
 * Static helpers used across the app: clipboard copy, number parsing and collection checks
 * delegated to ViewUtils, HTML to Spanned conversion, relative time labels, calendar-day
 * differences, local path detection, and RxJava task dispatch and disposal. The date helpers share
 * static SimpleDateFormat instances, and dateFormat serves both formatDate and the same-day test
 * that the two display formatters call first. Video preview and audio focus calls are thin
 * forwards to VideoPreViewActivity and VideoUtils.
 */
package com.evletra.tanz.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.evletra.base.ui.BaseActivity;
import com.evletra.tanz.R;
import com.evletra.tanz.ui.media.video.VideoPreViewActivity;
import com.evletra.video.VideoUtils;

import display.ScreenUtils;
import scheduling.WorkerSchedulers;
import dispatching.DispatchSchedulers;
import common.RxUtils;
import util.ViewUtils;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Action;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommonUtils {

    public static void copyToClipboard(Context context, String text) {
        // The clip is plain text with the fixed label copy_text and replaces whatever was on the
        // primary clipboard.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("copy_text", text);
        clipboard.setPrimaryClip(clip);
    }

    public static boolean isCollectionEmpty(Collection collection) {
        return ViewUtils.isEmpty(collection);
    }

    public static int safeParseInt(String text) {
        return ViewUtils.parseInt(text);
    }

    public static long safeParseLong(String text) {
        return ViewUtils.parseLong(text);
    }

    private static final Pattern URL_PATTERN = Pattern
            .compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");

    /**
     * 将HTML文本转换为Spanned，空文本返回空内容
     */
    public static Spanned fromHtmlText(String text) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }

        // From API 24 the mode argument is required; FROM_HTML_MODE_LEGACY keeps the same parsing
        // as the single-argument call used on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }

    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.US);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private static final SimpleDateFormat localeDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private static final SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    /**
     * Same calendar day gives the AM or PM text plus the 24-hour HH:mm time, e.g. 14:05 gives the
     * PM text followed by 14:05. An earlier calendar year gives yyyy-MM-dd, one day-of-year back
     * within the year gives the yesterday text, and anything else gives MM-dd.
     */
    public static String formatTimeDisplay(long time, Context context) {
        Date newsDate = new Date(time);
        Date now = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String timeDisplay;
        if (isSameDay(time)) {
            int AM_PM = calendar.get(Calendar.AM_PM);
            String timeStr = timeFormat.format(newsDate);
            if (AM_PM == Calendar.AM) {
                timeDisplay = context.getString(R.string.tanz_string_am) + " " + timeStr;
            } else {
                timeDisplay = context.getString(R.string.tanz_string_pm) + " " + timeStr;
            }
        } else {
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.setTime(now);
            // Compares calendar years only, so a time on the last day of the previous year shows
            // the full date rather than the yesterday text.
            if ((todayCalendar.get(Calendar.YEAR) - calendar.get(Calendar.YEAR)) >= 1) {
                timeDisplay = dateFormat.format(newsDate);
            } else {
                if ((todayCalendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR)) == 1) {
                    timeDisplay = context.getString(R.string.tanz_string_yesterday);
                } else {
                    timeDisplay = monthDayFormat.format(newsDate);
                }
            }
        }
        return timeDisplay;
    }

    /**
     * Follows the same branches as formatTimeDisplay but keeps the time in the older-date formats:
     * yyyy-MM-dd HH:mm for a past year and MM-dd HH:mm within the year.
     */
    public static String formatDateTimeDisplay(long time, Context context) {
        Date newsDate = new Date(time);
        Date now = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String timeDisplay;
        if (isSameDay(time)) {
            int AM_PM = calendar.get(Calendar.AM_PM);
            String timeStr = timeFormat.format(newsDate);
            if (AM_PM == Calendar.AM) {
                timeDisplay = context.getString(R.string.tanz_string_am) + " " + timeStr;
            } else {
                timeDisplay = context.getString(R.string.tanz_string_pm) + " " + timeStr;
            }
        } else {
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.setTime(now);
            if ((todayCalendar.get(Calendar.YEAR) - calendar.get(Calendar.YEAR)) >= 1) {
                timeDisplay = dateTimeFormat.format(newsDate);
            } else {
                if ((todayCalendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR)) == 1) {
                    timeDisplay = context.getString(R.string.tanz_string_yesterday);
                } else {
                    timeDisplay = monthDayTimeFormat.format(newsDate);
                }
            }
        }
        return timeDisplay;
    }

    /**
     * Formats both instants as yyyy-MM-dd in the default time zone and compares the strings, so
     * any two times on the same local calendar date match.
     */
    public static boolean isSameDay(long time) {
        String date = dateFormat.format(time);
        Date now = new Date();
        if (date != null && dateFormat.format(now).equals(dateFormat.format(time))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 得到yyyy-MM-dd格式的日期
     */
    public static String formatDate(long time) {
        return dateFormat.format(time);
    }


    /**
     * Both dates are cut to local midnight before subtracting, so the result counts calendar days:
     * day 1 at 23:00 to day 3 at 01:00 gives 2, not 1. The result is negative when upper is before
     * lower.
     */
    public static int daysBetween(Date lower, Date upper) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lower);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date newTime = calendar.getTime();
        Calendar upperCalendar = Calendar.getInstance();
        upperCalendar.setTime(upper);
        upperCalendar.set(Calendar.HOUR_OF_DAY, 0);
        upperCalendar.set(Calendar.MINUTE, 0);
        upperCalendar.set(Calendar.SECOND, 0);
        upperCalendar.set(Calendar.MILLISECOND, 0);
        Date upperDay = upperCalendar.getTime();
        // 1000*60*60*24 is 86,400,000 ms per day; rounding keeps a 23- or 25-hour day across a
        // daylight-saving change a whole day.
        return (int) Math.round((upperDay.getTime() - newTime.getTime()) / (1000d * 60 * 60 * 24));
    }

    /**
     * 距离今天的天数差
     */
    public static int daysFromToday(long secondTime) {
        // The argument is a millisecond timestamp; the result is positive for a later day, 0 for
        // today and negative for past days.
        Date secondDate = new Date(secondTime);
        Date today = new Date(System.currentTimeMillis());
        return daysBetween(today, secondDate);
    }

    /**
     * 下一等级，等级4之后返回99
     */
    public static int nextLevel(int level) {
        // Only exactly 4 maps to 99; any other level just increments, e.g. 2 gives 3 and 5 gives
        // 6.
        if (level == 4) {
            return 99;
        }
        return ++level;
    }

    /**
     * 判断一个Strign是否是一个本地绝对路径
     */
    public static boolean isLocalFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A path that exists on disk counts as local whatever its form; otherwise only the prefix
        // decides.
        if (file.exists()) {
            return true;
        } else {
            boolean prefixLocal = false;
            String lowerStr = path.toLowerCase();
            if (lowerStr.startsWith("file:/")
                    || lowerStr.startsWith("sdcard/")
                    || lowerStr.startsWith("/")
                    || lowerStr.startsWith("storage/")) {
                prefixLocal = true;
            }
            return prefixLocal;
        }
    }

    private static final Pattern ILLEGAL_CHARS_PATTERN = Pattern.compile("[@<>/()]");

    public static void addDisposableToActivity(Context context, Disposable disposable) {
        // Other contexts do not track the disposable, so the caller stays responsible for
        // disposing it.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addDisposable(disposable);
        }
    }

    /**
     * 释放RxJava2 中的Disposable
     */
    public static void disposeQuietly(Disposable disposable){
        // Null and already-disposed values are skipped, so repeated calls are harmless.
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    private static final float sizeSmallDp = ScreenUtils.dp2px(90);
    private static final float sizeLargeDp = ScreenUtils.dp2px(210);

    public static Disposable subscribeOnUi(Action task) {
        // Runs the task through RxUtils.execute on the scheduler from WorkerSchedulers.get() and
        // returns the Disposable for cancelling it.
        return RxUtils.execute(task, WorkerSchedulers.get());
    }

    public static Disposable subscribeOnIo(Action task) {
        // Same as subscribeOnUi but on the scheduler from DispatchSchedulers.get().
        return RxUtils.execute(task, DispatchSchedulers.get());
    }

    public static void openVideoPreview(Context context, String videoPath) {
        Intent intent = new Intent(context, VideoPreViewActivity.class);
        // The receiving activity must read the path under the same video_path extra key.
        intent.putExtra("video_path", videoPath);
        context.startActivity(intent);
    }

    public static boolean isVideoPlaying() {
        return VideoUtils.isPlaying();
    }

    /**
     * Delegates to VideoUtils.requestAudioFocus, as abandonAudioFocus delegates its counterpart.
     */
    public static void requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        VideoUtils.requestAudioFocus(listener);
    }

    public static void abandonAudioFocus() {
        VideoUtils.abandonAudioFocus();
    }
}
