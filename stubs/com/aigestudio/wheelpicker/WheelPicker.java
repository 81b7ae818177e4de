// Stand-in for WheelPicker (com.aigestudio.wheelpicker), which no registry serves: the members
// ChooseTimeDialog and DataPickDialog call, on Android's NumberPicker. Items are shown with
// String.valueOf; a new data list keeps the current position, clamped to the list.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends NumberPicker {
    private List<?> data = new ArrayList<>();
    private int visibleItemCount = 7;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(List<?> data) {
        this.data = data;
        String[] shown = new String[Math.max(1, data.size())];
        shown[0] = "";
        for (int i = 0; i < data.size(); i++) {
            shown[i] = String.valueOf(data.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(shown.length - 1);
        setDisplayedValues(shown);
    }

    /** Selects without calling the listener; animated is ignored. */
    public void setSelectedItemPosition(int position, boolean animated) {
        setValue(Math.max(0, Math.min(position, getMaxValue())));
    }

    public int getCurrentItemPosition() {
        return getValue();
    }

    /** Stored only: NumberPicker always shows three rows. */
    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onItemSelected(this, data.get(newVal), newVal));
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
