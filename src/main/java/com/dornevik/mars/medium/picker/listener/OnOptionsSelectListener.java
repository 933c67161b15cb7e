package com.dornevik.mars.medium.picker.listener;

/**
 * Listener type held by PickerConfig for the options picker layout.
 */
public interface OnOptionsSelectListener {
}
