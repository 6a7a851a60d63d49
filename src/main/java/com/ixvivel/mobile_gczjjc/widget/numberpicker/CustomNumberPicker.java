/*
 * Differs from NumberPicker only in the focus setting made in its constructor.
 */
package com.ixvivel.mobile_gczjjc.widget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 年月选择用的 NumberPicker：只能滚动选择，不弹出输入法编辑数字
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children cannot take focus, so the inner edit field never gets focus and cannot open the
        // keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}
