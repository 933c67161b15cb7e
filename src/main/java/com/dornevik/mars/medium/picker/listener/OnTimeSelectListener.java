package com.dornevik.mars.medium.picker.listener;

import android.view.View;

import java.util.Date;

/**
 * Receives the date confirmed in a TimePickerView, with the view the picker was shown for.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
