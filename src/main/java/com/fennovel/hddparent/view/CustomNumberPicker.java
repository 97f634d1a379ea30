/*
 * Every constructor blocks focus from reaching the picker's child views, so the embedded text
 * field never takes focus and values change only by scrolling.
 */
package com.fennovel.hddparent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 数字滚轮，用于日期和时间选择；只能滚动选择，不弹出键盘。
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context) {
        super(context);
        // Needed in each constructor, because the constructors do not chain to one another;
        // leaving it out of one lets that path focus the text field.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * 数值变化回调：(picker, oldVal, newVal)。
     */
    public interface OnValueChangeListener extends NumberPicker.OnValueChangeListener {
    }
}
