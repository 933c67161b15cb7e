/*
 * Exposes a list to a wheel by index and returns an empty string instead of throwing for an index
 * outside it: with three items, -1 and 3 both give "".
 */
package com.dornevik.mars.medium.wheel.adapter;

import com.dornevik.mars.medium.wheelview.adapter.WheelAdapter;

import java.util.List;

public class ListWheelAdapter<T> implements WheelAdapter {

    private List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }

        return "";
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

}
