/*
 * Shows three NumberPickers for year, month and day in a focusable PopupWindow, starting at today.
 * Each wheel change refits the day range to the chosen month and then reports the date. Confirm
 * dismisses the popup and reports the date with the button view; cancel only dismisses.
 */
package com.dorrito.mrtq.view.wheelview.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.view.wheelview.listener.TimePickerListener;

import java.util.Calendar;
import java.util.Date;

/**
 * 年月日选择弹窗，显示在 anchor 下方，初始为今天。The picked Date keeps the current time of day.
 */
public class TimePickerPopup extends PopupWindow {

    private final View anchor;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private TimePickerListener listener;

    public TimePickerPopup(Context context, View anchor) {
        // The width spans the parent, and the final true makes the popup focusable so it takes
        // touches and back presses.
        super(LayoutInflater.from(context).inflate(R.layout.popup_time_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
        View root = getContentView();
        yearPicker = root.findViewById(R.id.time_picker_year);
        monthPicker = root.findViewById(R.id.time_picker_month);
        dayPicker = root.findViewById(R.id.time_picker_day);
        Calendar now = Calendar.getInstance();
        // Years are limited to 1901..2099.
        yearPicker.setMinValue(1901);
        yearPicker.setMaxValue(2099);
        yearPicker.setValue(now.get(Calendar.YEAR));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar months start at 0, while the wheel shows 1..12.
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        dayPicker.setMinValue(1);
        // Days start out limited to the length of the current month.
        dayPicker.setMaxValue(now.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(now.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener onChange = (picker, oldVal, newVal) -> {
            Calendar month = Calendar.getInstance();
            // Cleared first so only the year and month decide the month length, not leftover
            // fields from the current time.
            month.clear();
            month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
            // 切换月份时，天数跟随当月的天数
            dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
            if (listener != null) {
                // Runs after the day range is refitted, so the reported day is valid for the
                // month.
                listener.onTimeChanged(getDate());
            }
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);

        root.findViewById(R.id.time_picker_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.time_picker_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onTimeConfirm(getDate(), v);
            }
        });
    }

    public void setTimePickerListener(TimePickerListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAsDropDown(anchor);
    }

    private Date getDate() {
        Calendar date = Calendar.getInstance();
        // The month is converted back to 0-based.
        date.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
        return date.getTime();
    }
}
