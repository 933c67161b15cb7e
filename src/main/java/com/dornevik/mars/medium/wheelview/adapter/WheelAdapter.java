/*
 * Supplies a wheel with its items by index and their total count.
 */
package com.dornevik.mars.medium.wheelview.adapter;

public interface WheelAdapter<T> {
    T getItem(int index);

    int getItemsCount();
}
