package com.dornevik.mars.medium.picker.listener;

import java.util.Date;

/**
 * Called by TimePickerView once its layout is built, with the date it starts at.
 */
public interface CustomListener {
    void onCustomLayout(Date date);
}
