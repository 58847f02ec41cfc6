/*
 * Receives the date picked in TimePickerPopup as the wheels scroll and on confirm.
 */
package com.dorrito.mrtq.view.wheelview.listener;

import android.view.View;

import java.util.Date;

public interface TimePickerListener {
    /**
     * 滚动时回调
     */
    void onTimeChanged(Date date);

    /**
     * 点击确定时回调，view 为确定按钮
     */
    void onTimeConfirm(Date date, View view);
}
