package com.youzan.retail.ui.timepicker.wheelview.widget.mapping

/**
 * One row of a picker wheel; IndexFinder finds a row by its value.
 */
interface WheelItem {
    fun value(): Int
}
