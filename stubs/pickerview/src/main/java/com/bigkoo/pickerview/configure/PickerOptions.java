/* Stand-in for Android-PickerView's PickerOptions: the settings a builder collects and its picker
 * view reads. Colours of 0 mean "leave the platform default". Fields without a platform widget
 * counterpart (labels, centre label, visible item count, line spacing, outer text colour) are kept
 * here as given and not drawn. */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.Gravity;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;

    public String textContentTitle = "";
    public String textContentConfirm = "";
    public String textContentCancel = "";
    public int textColorConfirm;
    public int textColorCancel;
    public int bgColorTitle;
    public int bgColorWheel;
    /** Submit/Cancel/title text size, in sp. */
    public int textSizeSubmitCancel = 17;
    /** Wheel text size, in dp. */
    public int textSizeContent = 18;
    public int textColorCenter;
    public int textColorOut;
    public int itemsVisibleCount = 9;
    public float lineSpacingMultiplier = 1.6f;
    public int textGravity = Gravity.CENTER;
    public boolean cyclic;
    public boolean isDialog;
    public boolean isCenterLabel = true;

    /** Shown columns: year, month, day, hours, minutes, seconds (this stand-in draws the first three). */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String labelYear, labelMonth, labelDay, labelHours, labelMinutes, labelSeconds;

    public int option1;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
