/* Stand-in for Android-PickerView's date callback: called by TimePickerView's Submit button with
 * the chosen date. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
