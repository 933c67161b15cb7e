/*
 * Turns a year plus a quarter or month into Date bounds. Quarters map to their first or last
 * month, and that month is passed to monthStart or monthEnd. Months are zero-based, as in
 * Calendar.
 */
package com.youzan.retail.ui.timepicker.wheelview.calendar

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * 根据年份和季度算月的开始和结束
 */
object MonthRangeUtils {

    fun quarterStart(year: Int, quarter: Int): Date {
        val gc = GregorianCalendar()
        // Quarters 1–4 map to months 0, 3, 6 and 9. Any other quarter falls back to the current
        // month.
        val month = when (quarter) {
            1 -> 0
            2 -> 3
            3 -> 6
            4 -> 9
            else -> gc.get(Calendar.MONTH)
        }
        return monthStart(year, month)
    }

    fun monthStart(year: Int, month: Int): Date {
        val gc = GregorianCalendar()
        // Milliseconds are never set, so they keep the value from the current instant.
        gc.set(year, month, 1)
        gc.set(Calendar.HOUR_OF_DAY, 0)
        gc.set(Calendar.MINUTE, 0)
        gc.set(Calendar.SECOND, 0)
        return gc.time
    }

    fun quarterEnd(year: Int, quarter: Int): Date {
        val gc = GregorianCalendar()
        // Quarters 1–4 map to their last months: 2, 5, 8 and 11.
        val month = when (quarter) {
            1 -> 2
            2 -> 5
            3 -> 8
            4 -> 11
            else -> gc.get(Calendar.MONTH)
        }
        return monthEnd(year, month)
    }

    fun monthEnd(year: Int, month: Int): Date {
        val gc = GregorianCalendar()
        gc.set(year, month, 1)
        // roll changes only the date field, so going back from the 1st wraps to the last day of
        // the same month. For example, year 2023 and month 1 give February 28, 23:59:59.
        gc.roll(Calendar.DATE, -1)
        gc.set(Calendar.HOUR_OF_DAY, 23)
        gc.set(Calendar.MINUTE, 59)
        gc.set(Calendar.SECOND, 59)
        return gc.time
    }
}
