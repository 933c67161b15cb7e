/*
 * Holds the settings for a time picker: the allowed range, the picker type, UI flags, a minute
 * step and the selected values. setStart and setEnd take a Date and split it through Calendar into
 * year, 1-based month, day, quarter, week, hour, minute and second, which other code can read but
 * only these two methods write. setEnd also pulls the selected fields back into the range using
 * the start fields already set, so setStart must run before setEnd when both change. createDefault
 * builds an instance with the defaults and runs both setters, and createPickerView passes the
 * config to a PickerView.
 */
package com.youzan.retail.ui.timepicker.config

import android.util.Log

import com.youzan.retail.ui.timepicker.wheelview.calendar.WeekTimeUtils
import com.youzan.retail.ui.timepicker.wheelview.widget.mapping.PickerView
import com.youzan.retail.ui.timepicker.wheelview.widget.type.PickerType

import java.io.Serializable
import java.util.Calendar
import java.util.Date

/**
 * 时间选择控制器参数配置
 */
class PickerConfig private constructor() : Serializable {

    var pickerType: PickerType
    //-------------------------------时间区间定义---------------------------------------
    /**
     * 开始日期
     */
    private var startDate: Date
    var startYear: Int = 0
        private set
    var startMonth: Int = 0
        private set
    var startDay: Int = 0
        private set
    var startQuarter: Int = 0//开始季度
        private set

    /**
     * 开始周
     */
    var startWeek: Int = 0
        private set
    var startHour: Int = 0
        private set
    var startMinute: Int = 0
        private set
    var startSecond: Int = 0
        private set

    /**
     * 结束日期(上限)
     */
    private var endDate: Date

    var endYear: Int = 0
        private set
    var endMonth: Int = 0
        private set
    var endDay: Int = 0
        private set
    var endQuarter: Int = 0
        private set
    var endWeek: Int = 0
        private set
    var endHour: Int = 0
        private set
    var endMinute: Int = 0
        private set
    var endSecond: Int = 0
        private set

    var showTypeTab: Boolean //日-周-月 切换栏
    var showBottomButtons: Boolean //完成  取消按钮
    /**
     * Nothing checks these on assignment; only a later setEnd brings them back inside the range.
     * Months compare against the 1-based startMonth and endMonth.
     */
    var selectedYear: Int = 0 // 选中 年
    var selectedMonth: Int = 0
    var selectedDay: Int = 0//选中的 天
    var selectedQuarter: Int = 0//选中的 季度
    var selectedWeek: Int = 0
    var selectedHour: Int = 0
    var selectedMinute: Int = 0
    var selectedSecond: Int = 0

    // 时间刻度
    var timeIntervalMinute: Int

    /**
     * setStart runs before setEnd so the checks in setEnd compare against the new start fields;
     * the selected fields are still 0 here, so they are raised to the start values wherever those
     * are higher.
     */
    init {
        setStart(Date(0))
        setEnd(Date(4102415999000L))
        startDate = Date(0)
        endDate = Date(4102415999000L)

        showTypeTab = true
        showBottomButtons = true

        timeIntervalMinute = 30

        pickerType = PickerType.SELECT_TYPE_YEAR_MONTH_DAY

    }

    /**
     * Values used by createDefault; showTypeTab and showBottomButtons become false there, while
     * init sets them to true.
     */
    companion object SingletonHolder {
        val defaultStartDate:Date = Date(0)
        val defaultEndDate = Date(4102415999000L)//2099年
        val defaultPickerType = PickerType.SELECT_TYPE_YEAR_MONTH_DAY
        val defaultShowTypeTab = false
        val defaultShowBottomButtons = false

        val defaultSelectedYear = 0
        val defaultSelectedMonth = 0
        val defaultSelectedDay = 0
        val defaultSelectedQuarter = 0//默认选中0
        val defaultSelectedWeek = 0
        val defaultSelectedHour = 0
        val defaultSelectedMinute = 0
        val defaultSelectedSecond = 0

        val defaultTimeIntervalMinute = 30

        /**
         * startDate and endDate are assigned without derivation, so setStart and setEnd are called
         * afterwards to refill the start and end fields and to move the zeroed selected fields up
         * to the start values.
         */
        fun createDefault(): PickerConfig {
            return PickerConfig().apply {
                startDate = defaultStartDate
                endDate = defaultEndDate
                showTypeTab = defaultShowTypeTab
                pickerType = defaultPickerType
                showBottomButtons = defaultShowBottomButtons
                selectedYear = defaultSelectedYear
                selectedMonth = defaultSelectedMonth
                selectedDay = defaultSelectedDay
                selectedHour = defaultSelectedHour
                selectedMinute = defaultSelectedMinute
                selectedSecond = defaultSelectedSecond
                selectedQuarter = defaultSelectedQuarter
                selectedWeek = defaultSelectedWeek
                timeIntervalMinute = defaultTimeIntervalMinute
                setStart(startDate)
                setEnd(endDate)
            }
        }
    }

    /**
     * Leaves the selected fields alone; they are checked only by a later setEnd.
     * Calendar.getInstance uses the default time zone, so the derived fields depend on the device
     * setting.
     */
    fun setStart(start: Date) {
        startDate = start
        val calendarStart = Calendar.getInstance()
        calendarStart.time = startDate
        startYear = calendarStart.get(Calendar.YEAR) //获取年
        startMonth = calendarStart.get(Calendar.MONTH) + 1 //获取月份，0表示1月份
        startDay = calendarStart.get(Calendar.DAY_OF_MONTH) //获取当前天数
        // MONTH is 0-based: November gives MONTH 10, so startMonth is 11 and the quarter is 10 / 3
        // + 1 = 4.
        startQuarter = calendarStart.get(Calendar.MONTH) / 3 + 1//开始季度
        Log.d("PickerConfig", "开始季度$startQuarter")
        // If startDate lies before the start that WeekTimeUtils gives for week 1 of its year,
        // startWeek is set to 1 instead of the computed week.
        startWeek = if (WeekTimeUtils.getWeekStart(startYear, 1).time <= startDate.time) {
            WeekTimeUtils.getWeekOfYear(startDate)
        } else {
            1
        }
        startHour = calendarStart.get(Calendar.HOUR_OF_DAY) //时

        startMinute = calendarStart.get(Calendar.MINUTE) //分

        startSecond = calendarStart.get(Calendar.SECOND) //秒
    }

    /**
     * endWeek takes getWeekOfYear directly, without the week-1 check that setStart applies.
     */
    fun setEnd(end: Date) {
        endDate = end
        val calendar = Calendar.getInstance()
        calendar.time = endDate

        endYear = calendar.get(Calendar.YEAR) //获取年
        endMonth = calendar.get(Calendar.MONTH) + 1//获取月份，0表示1月份
        endDay = calendar.get(Calendar.DAY_OF_MONTH) //获取当前天数
        endQuarter = calendar.get(Calendar.MONTH) / 3 + 1
        endWeek = WeekTimeUtils.getWeekOfYear(endDate)
        endHour = calendar.get(Calendar.HOUR_OF_DAY) //时
        endMinute = calendar.get(Calendar.MINUTE) //分
        endSecond = calendar.get(Calendar.SECOND) //秒
        // Each field is compared only while the larger fields equal the start or end, and a value
        // above the end resets to the start value. Example: start 2023-11, end 2024-03, selected
        // month 12 of 2023 stays 12.
        if (selectedYear > endYear) {
            selectedYear = startYear
        }
        // The year is fixed first because every later check compares selectedYear. For example,
        // with start month 5, end month 2 of the next year, and a selected year past the end with
        // month 3, the year becomes the start year and month 3 is raised to 5.
        if (selectedYear < this.startYear) {
            selectedYear = this.startYear
        }
        if (selectedYear == endYear && selectedMonth > this.endMonth) {
            selectedMonth = this.startMonth
        }
        if (selectedYear == startYear && selectedMonth < this.startMonth) {
            selectedMonth = this.startMonth
        }
        if (selectedYear == endYear && selectedMonth == endMonth && selectedDay > this.endDay) {
            selectedDay = this.startDay
        }
        if (selectedYear == startYear && selectedMonth == startMonth && selectedDay < this.startDay) {
            selectedDay = this.startDay
        }
        // Quarter and week depend only on the year, not on the month and day results above.
        if (selectedYear == endYear && selectedQuarter > this.endQuarter) {
            selectedQuarter = this.startQuarter
        }
        if (selectedYear == startYear && selectedQuarter < this.startQuarter) {
            selectedQuarter = this.startQuarter
        }

        if (selectedYear == endYear && selectedWeek > this.endWeek) {
            selectedWeek = this.startWeek
        }
        if (selectedYear == startYear && selectedWeek < this.startWeek) {
            selectedWeek = this.startWeek
        }
        // Computed after the day checks, so they use the adjusted date; time fields are bounded
        // only on the start or end day itself. For example, with an end of 18:30 and a selection
        // of 18:45 on the end day, the hour is equal and minute 45 > 30, so the minute becomes
        // startMinute.
        val atEndDay = selectedYear == endYear && selectedMonth == endMonth && selectedDay == endDay
        val atStartDay = selectedYear == startYear && selectedMonth == startMonth && selectedDay == startDay
        if (atEndDay && selectedHour > this.endHour) {
            selectedHour = this.startHour
        }
        if (atStartDay && selectedHour < this.startHour) {
            selectedHour = this.startHour
        }
        if (atEndDay && selectedHour == endHour && selectedMinute > this.endMinute) {
            selectedMinute = this.startMinute
        }
        if (atStartDay && selectedHour == startHour && selectedMinute < this.startMinute) {
            selectedMinute = this.startMinute
        }
        if (atEndDay && selectedHour == endHour && selectedMinute == endMinute && selectedSecond > this.endSecond) {
            selectedSecond = this.startSecond
        }
        if (atStartDay && selectedHour == startHour && selectedMinute == startMinute && selectedSecond < this.startSecond) {
            selectedSecond = this.startSecond
        }
        Log.d("PickerConfig", "开始周" + this.startDate + "--" + this.endDate)
        Log.d("PickerConfig", "开始周" + this.startWeek + "--" + this.endWeek)
    }

    /**
     * pickerType is read at call time, and this config object itself is passed along.
     */
    fun createPickerView(): PickerView {
        return PickerView(pickerType, this)
    }

}
