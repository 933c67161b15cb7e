/*
 * Finds a value's position in a list of ints or of WheelItem entries, returning 0 whenever the
 * value is absent.
 */
package com.youzan.retail.ui.timepicker.wheelview.calendar

import com.youzan.retail.ui.timepicker.wheelview.widget.mapping.WheelItem

/**
 * 1. 查找当前 value 在 mutableList 中的索引值
 */
class IndexFinder {
    companion object {
        fun indexOfElement(value: Int, mutableList: MutableList<Int>): Int {
            // A missing value gives 0, the same result as a match at the first position.
            return if (mutableList.contains(value)) {
                mutableList.indexOf(value)
            } else 0
        }

        fun indexOfValue(value: Int, mutableList: MutableList<WheelItem>): Int {
                // Compares each item's value() in order, so with duplicates the earliest match
                // wins.
                for (i in mutableList.indices) {
                    if (mutableList[i].value() == value) {
                        return i
                    }
                }
            return 0
        }
    }
}
