package com.youzan.retail.ui.timepicker.wheelview.widget.mapping

import com.youzan.retail.ui.timepicker.config.PickerConfig
import com.youzan.retail.ui.timepicker.wheelview.widget.type.PickerType
import java.util.Locale

/**
 * The picker's result for one [PickerType], read from the selected fields of its config.
 */
class PickerView(val pickerType: PickerType, private val config: PickerConfig) {

    /**
     * The selected date as year-month-day.
     */
    val text: String
        get() = String.format(Locale.US, "%d-%02d-%02d", config.selectedYear, config.selectedMonth, config.selectedDay)
}
