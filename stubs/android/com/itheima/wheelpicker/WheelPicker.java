// Replacement for the WheelPicker library (not served here): a scrolling wheel of items (Android's NumberPicker) whose
// selected position and item-selected listener work as the library's do.
package com.itheima.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends NumberPicker {
    private final List<Object> data = new ArrayList<>();
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (listener != null && newVal < data.size()) listener.onItemSelected(this, data.get(newVal), newVal);
        });
    }

    public void setData(List data) {
        this.data.clear();
        this.data.addAll(data);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, this.data.size() - 1));
        if (!this.data.isEmpty()) {
            String[] labels = new String[this.data.size()];
            for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(this.data.get(i));
            setDisplayedValues(labels);
        }
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public int getSelectedItemPosition() {
        return getValue();
    }

    public int getCurrentItemPosition() {
        return getValue();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
