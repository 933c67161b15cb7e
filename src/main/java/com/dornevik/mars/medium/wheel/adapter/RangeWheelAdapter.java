/*
 * Presents the integers from minValue to maxValue inclusive as wheel items: 1 to 12 gives 12
 * items, index 0 is 1 and index 11 is 12, and any index outside gives 0.
 */
package com.dornevik.mars.medium.wheel.adapter;

import com.dornevik.mars.medium.wheelview.adapter.WheelAdapter;

public class RangeWheelAdapter implements WheelAdapter {


    private int minValue;

    private int maxValue;

    public RangeWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        return 0;
    }

    @Override
    public int getItemsCount() {
        // When maxValue is below minValue the count is zero or negative, so every index is out of
        // range.
        return maxValue - minValue + 1;
    }

}
