/* Stand-in for Android-PickerView's TimePickerView: an android.widget.DatePicker (spinners for the
 * shown columns of year, month, day) limited to the builder's range and starting at its date.
 * Submit gives the listener the start date's Calendar moved to the chosen day. */
package com.bigkoo.pickerview.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final String[] COLUMN_IDS = {"year", "month", "day"};

    private final DatePicker datePicker;
    private final Calendar startAt;

    public TimePickerView(PickerOptions options) {
        super(options);
        startAt = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();

        // Widget.DatePicker has no calendar mode: the picker is the spinner form.
        datePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        datePicker.setSpinnersShown(true);
        datePicker.setCalendarViewShown(false);
        if (options.startDate != null) {
            datePicker.setMinDate(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null) {
            datePicker.setMaxDate(options.endDate.getTimeInMillis());
        }
        datePicker.updateDate(startAt.get(Calendar.YEAR), startAt.get(Calendar.MONTH),
                startAt.get(Calendar.DAY_OF_MONTH));

        boolean[] type = options.type;
        for (int i = 0; i < COLUMN_IDS.length; i++) {
            int id = Resources.getSystem().getIdentifier(COLUMN_IDS[i], "id", "android");
            View column = id != 0 ? datePicker.findViewById(id) : null;
            if (column == null) {
                continue;
            }
            if (type != null && type.length > i && !type[i]) {
                column.setVisibility(View.GONE);
            }
            if (column instanceof NumberPicker) {
                styleWheel((NumberPicker) column);
            }
        }
        setContentView(datePicker);
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        Calendar chosen = (Calendar) startAt.clone();
        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        mPickerOptions.timeSelectListener.onTimeSelect(chosen.getTime(), null);
    }
}
