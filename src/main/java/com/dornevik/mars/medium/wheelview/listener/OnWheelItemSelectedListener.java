/*
 * Receives the index of the item a wheel has settled on.
 */
package com.dornevik.mars.medium.wheelview.listener;

public interface OnWheelItemSelectedListener {
    void onItemSelected(int index);
}
