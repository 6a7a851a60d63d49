/*
 * Sets up a year picker and a month picker and reports each change of either as one notification
 * carrying both current values. The constructor sets the ranges and listeners and then sets the
 * start values through reSetPicker. reSetPicker can be called again later to move both pickers.
 */
package com.ixvivel.mobile_gczjjc.widget.numberpicker;

import android.widget.NumberPicker;

import com.ixvivel.mobile_gczjjc.util.AppObserverUtils;

import java.util.Calendar;

/**
 * 年份、月份两个选择器：年份 2000 至今年，月份 1 至 12。
 * 任一改变时通知 10004，内容为 String[]{年份, 月份}，月份不补零。
 */
public class YearMonthUtil {

    private static final int MIN_YEAR = 2000;

    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;

    private NumberPicker.OnValueChangeListener mChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Reads both pickers rather than using newVal, so the message holds the current pair
            // whichever picker changed.
            AppObserverUtils.notifyDataChange(10004, null, new String[]{
                    String.valueOf(mYearPicker.getValue()), String.valueOf(mMonthPicker.getValue())});
        }
    };

    /**
     * @param year  如 "2017"
     * @param month 如 "7" 或 "07"
     */
    public YearMonthUtil(NumberPicker yearPicker, NumberPicker monthPicker, String year, String month) {
        mYearPicker = yearPicker;
        mMonthPicker = monthPicker;
        int maxYear = Calendar.getInstance().get(Calendar.YEAR);
        mYearPicker.setMinValue(MIN_YEAR);
        mYearPicker.setMaxValue(maxYear);
        // Only the year wheel is set not to wrap from its last value back to its first.
        mYearPicker.setWrapSelectorWheel(false);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        mYearPicker.setOnValueChangedListener(mChangeListener);
        mMonthPicker.setOnValueChangedListener(mChangeListener);
        reSetPicker(year, month);
    }

    /**
     * 设置两个选择器的值（不通知）
     */
    public void reSetPicker(String year, String month) {
        // A null year throws NullPointerException and non-numeric text throws
        // NumberFormatException; "07" parses to 7.
        int y = Integer.parseInt(year.trim());
        // 传入的年份超出范围时扩大范围
        if (y < mYearPicker.getMinValue()) {
            mYearPicker.setMinValue(y);
        }
        if (y > mYearPicker.getMaxValue()) {
            mYearPicker.setMaxValue(y);
        }
        // The range is widened before the value is set because NumberPicker does not keep a value
        // outside min..max; for example "1999" lowers the minimum to 1999 first.
        mYearPicker.setValue(y);
        // The month is not range-checked here, so a value outside 1..12 is left to NumberPicker.
        mMonthPicker.setValue(Integer.parseInt(month.trim()));
    }
}
