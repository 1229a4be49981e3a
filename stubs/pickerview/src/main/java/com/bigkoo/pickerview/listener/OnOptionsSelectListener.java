/* Stand-in for Android-PickerView's options callback: called by OptionsPickerView's Submit button
 * with the chosen index of each column (this stand-in has one column; options2/3 are 0). */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
