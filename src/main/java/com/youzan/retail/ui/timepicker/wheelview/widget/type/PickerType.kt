package com.youzan.retail.ui.timepicker.wheelview.widget.type

/**
 * Which fields the time picker lets the user choose.
 */
enum class PickerType {
    SELECT_TYPE_YEAR_MONTH_DAY
}
