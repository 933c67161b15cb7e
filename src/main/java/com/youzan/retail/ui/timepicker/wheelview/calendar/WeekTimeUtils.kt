/*
 * Computes week numbers and week bounds under one scheme. Weeks run Monday to Sunday, and week 1
 * is the first full such week of the year. getWeekStart and getWeekEnd turn a week number into a
 * day inside that week. They then snap it to Monday or Sunday with startOfWeek or endOfWeek.
 */
package com.youzan.retail.ui.timepicker.wheelview.calendar

import android.util.Log
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * 根据年份算周的开始和结束
 */
object WeekTimeUtils {

    fun getWeekOfYear(date: Date): Int {
        val gc = GregorianCalendar()
        // With a 7-day minimum, any days before the year's first Monday count as the previous
        // year's last week.
        gc.firstDayOfWeek = (Calendar.MONDAY)
        gc.minimalDaysInFirstWeek = (7)
        gc.time = date
        // Logs every call, including the calls made through getLastWeekOfYear.
        Log.d("WeekTimeUtils", "时间" + date + "在第" + gc.get(Calendar.WEEK_OF_YEAR) + "周")
        return gc.get(Calendar.WEEK_OF_YEAR)
    }

    fun getLastWeekOfYear(year: Int): Int {
        val gc = GregorianCalendar()
        // A week that spans New Year always belongs to the earlier year, so December 31 gives that
        // year's last week number, 52 or 53.
        gc.set(year,11,31,23,59,59)
        return getWeekOfYear(gc.time)
    }

    /**
     * Day 7·week of the year always falls inside that week as getWeekOfYear counts it, because the
     * first Monday lies within January 1–7.
     */
    fun getWeekStart(year: Int, week: Int): Date {
        val gc = GregorianCalendar()
        gc.set(Calendar.YEAR, year)
        gc.set(Calendar.MONTH, 0)
        gc.set(Calendar.DATE, 1)
        var cal = gc.clone() as GregorianCalendar
        // The time of day stays from now. For example, week 1 gives January 7, which startOfWeek
        // then moves to its Monday.
        cal.add(Calendar.DATE, week * 7 - 1) //周转成天
        return startOfWeek(cal.time)
    }

    /**
     * Uses the same day as getWeekStart, snapped forward to Sunday. The time of day is left as
     * now, not set to 23:59:59.
     */
    fun getWeekEnd(year: Int, week: Int): Date {
        val gc = GregorianCalendar()
        gc.set(Calendar.YEAR, year)
        gc.set(Calendar.MONTH, 0)
        gc.set(Calendar.DATE, 1)
        var cal = gc.clone() as GregorianCalendar
        cal.add(Calendar.DATE, week * 7 - 1) //周转成天
        return endOfWeek(cal.time)
    }

    fun startOfWeek(date: Date): Date {
        val gc = GregorianCalendar()
        gc.firstDayOfWeek = (Calendar.MONDAY)
        gc.time = date
        // Weeks start on Monday, so this stays within the current week: a Sunday moves back six
        // days.
        gc.set(Calendar.DAY_OF_WEEK, gc.firstDayOfWeek)
        return gc.time
    }

    fun endOfWeek(date: Date): Date {
        val gc = GregorianCalendar()
        gc.firstDayOfWeek = (Calendar.MONDAY)
        gc.time = date
        // Monday (2) plus 6 gives 8, which is past SATURDAY (7). The lenient calendar resolves it
        // as six days after the week's Monday, which is Sunday.
        gc.set(Calendar.DAY_OF_WEEK, gc.firstDayOfWeek + 6)
        return gc.time
    }
}
