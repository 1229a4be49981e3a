/* Stand-in for Android-PickerView's OptionsPickerView (one column): an android.widget.NumberPicker
 * over the items' toString() texts, starting at setSelectOptions. Submit gives the listener the
 * chosen index (options2 and options3 are 0). */
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker numberPicker;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(PickerOptions options) {
        super(options);
        numberPicker = new NumberPicker(context);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        styleWheel(numberPicker);
        setContentView(numberPicker);
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems != null ? new ArrayList<>(optionsItems) : new ArrayList<>();
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        // Displayed values are cleared first so a longer list never meets an older, shorter one.
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(Math.max(0, texts.length - 1));
        numberPicker.setDisplayedValues(texts.length > 0 ? texts : null);
        numberPicker.setWrapSelectorWheel(mPickerOptions.cyclic);
        numberPicker.setValue(mPickerOptions.option1);
    }

    /** Selects the item at option1 (out-of-range indexes go to the nearest end). */
    public void setSelectOptions(int option1) {
        mPickerOptions.option1 = option1;
        numberPicker.setValue(option1);
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(numberPicker.getValue(), 0, 0, null);
        }
    }
}
