/*
 * Turns millisecond timestamps and durations into short Chinese display strings. Day-based choices
 * (today, yesterday, older) come from localDayNumber, which counts calendar days in the device's
 * time zone, so two times are compared by local date rather than by 24-hour distance. The chat and
 * year formatters also read the system 12/24-hour setting through ImFactory's context. In 12-hour
 * mode, getDayPeriod and getHour12 supply the period word and the hour. The duration helpers are
 * separate and work on plain millisecond counts.
 */
package com.youzan.mobile.zanim.image

import android.text.format.DateFormat
import com.youzan.mobile.zanim.ImFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeFormatter {

    /**
     * Shared yyyy/MM/dd pattern used for dates more than one day old and for future times.
     */
    private var dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)

    /**
     * Concatenates year, 1-based month, day, 12-hour hour, minute and second with no zero padding,
     * so the key's length varies with the values.
     */
    fun getCurrentTimeKey(): String {
        val curTime = Calendar.getInstance()
        val year = curTime.get(Calendar.YEAR)
        val month = curTime.get(Calendar.MONTH)
        val dayOfMonth = curTime.get(Calendar.DAY_OF_MONTH)
        val curHour = curTime.get(Calendar.MINUTE)
        val hour = curTime.get(Calendar.HOUR)
        val min = curTime.get(Calendar.SECOND)

        return "" + year + (month + 1) + dayOfMonth + hour + curHour + min
    }

    fun formatRelativeDate(time: Long): String {
        if (time == 0L) {
            return ""
        }

        var strTime = ""

        val curTime = Calendar.getInstance()
        val msgTime = Calendar.getInstance()
        msgTime.time = Date(time)

        // A positive value means the message is from an earlier local day; a future timestamp
        // gives a negative value and falls through to the date branch.
        val diffDay = (localDayNumber(curTime) - localDayNumber(msgTime)).toInt()

        when {
            diffDay > 1 -> strTime = dateFormat.format(Date(time))
            diffDay == 1 -> strTime = "昨天"
            // A time from today shows a morning or afternoon word before the time, with the hour
            // read from Calendar.HOUR in the range 0 to 11 and the minute zero-padded.
            diffDay == 0 ->
                strTime = if (msgTime.get(Calendar.AM_PM) != 0) {
                    String.format("下午%d:%02d", msgTime.get(Calendar.HOUR), msgTime.get(Calendar.MINUTE))
                } else {
                    String.format("上午%d:%02d", msgTime.get(Calendar.HOUR), msgTime.get(Calendar.MINUTE))
                }
            else -> strTime = dateFormat.format(Date(time))
        }
        return strTime
    }

    fun formatChatTime(time: Long): String {
        if(time == 0L) {
            return ""
        }

        var strTime = ""

        // The setting is read on every call, so a change to the system clock preference takes
        // effect on the next formatted time.
        val is24Hours = DateFormat.is24HourFormat(ImFactory.getInstance().context)

        val curTime = Calendar.getInstance()
        val msgTime = Calendar.getInstance()
        msgTime.time = Date(time)

        val diffDay = (localDayNumber(curTime) - localDayNumber(msgTime)).toInt()
        val diffYear = curTime.get(Calendar.YEAR) - msgTime.get(Calendar.YEAR)

        // In 24-hour mode, today is H:mm and yesterday gets a prefix. Older times add month and
        // day, and a different calendar year adds the full date.
        if(is24Hours) {
            when {
                diffDay == 0 -> strTime = SimpleDateFormat("H:mm", Locale.CHINA).format(Date(time))

                diffDay == 1 -> strTime = SimpleDateFormat("昨天 H:mm", Locale.CHINA).format(Date(time))

                diffDay > 1 -> {
                    strTime = if(diffYear != 0) {
                        SimpleDateFormat("yyyy/MM/dd H:mm", Locale.CHINA).format(Date(time))
                    } else {
                        SimpleDateFormat("MM月dd日 H:mm", Locale.CHINA).format(Date(time))
                    }
                }
                else -> strTime = dateFormat.format(Date(time))
            }
        } else {
            when(diffDay) {
                0 -> {
                    // Early-morning hours use Calendar.HOUR directly, where 0 means the midnight
                    // hour. Other periods go through getHour12, which maps only the noon hour to
                    // 12.
                    strTime = if(getDayPeriod(Date(time)) == "凌晨") {
                        // midnight hour is shown as 12
                        val hour = msgTime.get(Calendar.HOUR)
                        String.format("${getDayPeriod(Date(time))} %d:%02d", if (hour == 0) 12 else hour, msgTime.get(Calendar.MINUTE))
                    } else {
                        String.format("${getDayPeriod(Date(time))} %d:%02d", getHour12(msgTime), msgTime.get(Calendar.MINUTE))
                    }
                }

                1 ->{
                    // Yesterday maps an hour of 0 to 12 for both the midnight and noon hours.
                    // Example: 00:15 gives 昨天凌晨 12:15.
                    strTime = String.format("昨天" + "${getDayPeriod(Date(time))} %d:%02d", if (msgTime.get(Calendar.HOUR) == 0) 12 else msgTime.get(Calendar.HOUR), msgTime.get(Calendar.MINUTE))
                }
                else -> {
                    strTime = if(diffYear != 0) {
                        SimpleDateFormat("yyyy/MM/dd${getDayPeriod(Date(time))} h:mm", Locale.CHINA).format(Date(time))
                    } else {
                        SimpleDateFormat("MM月dd日${getDayPeriod(Date(time))} h:mm", Locale.CHINA).format(Date(time))
                    }
                }
            }
        }

        return strTime
    }

    /**
     * Unlike the other formatters, a time of 0 is not special-cased, and yesterday is shown as a
     * word with no clock time. Older times always use H:mm, even in 12-hour mode.
     */
    fun formatYearTime(time: Long) :String{
        var strTime = ""
        val is24Hours = DateFormat.is24HourFormat(ImFactory.getInstance().context)

        val curTime = Calendar.getInstance()
        val msgTime = Calendar.getInstance()
        msgTime.time = Date(time)

        val diffDay = (localDayNumber(curTime) - localDayNumber(msgTime)).toInt()
        val diffYear = curTime.get(Calendar.YEAR) - msgTime.get(Calendar.YEAR)

        when(diffDay) {
            0 -> {
                strTime = if(is24Hours) {
                    SimpleDateFormat("H:mm", Locale.CHINA).format(Date(time))
                } else {
                    String.format("${getDayPeriod(Date(time))} %d:%02d", getHour12(msgTime), msgTime.get(Calendar.MINUTE))
                }
            }
            1 -> {
                strTime = "昨天"
            }
            else -> {
                strTime = if(diffYear != 0) {
                    SimpleDateFormat("yyyy/MM/dd H:mm", Locale.CHINA).format(Date(time))
                } else {
                    SimpleDateFormat("MM月dd日 H:mm", Locale.CHINA).format(Date(time))
                }
            }
        }

        return strTime
    }

    /**
     * Returns "" in 24-hour mode. Otherwise it maps the hour to a period word: 0–5 gives 凌晨, 6–11
     * gives 上午, the noon hour gives 中午, 13:00–18:59 gives 下午 and 19:00 onward gives 晚上. Example:
     * 14:30 is PM with HOUR 2, which gives 下午.
     */
    private fun getDayPeriod(date: Date): String {
        val cal = Calendar.getInstance()
        val is24 = DateFormat.is24HourFormat(ImFactory.getInstance().context)
        return if ( is24) {
            ""
        } else {
            cal.time = date
            when(cal.get(Calendar.AM_PM)) {
                Calendar.AM -> {
                    val hour = cal.get(Calendar.HOUR)

                    if(hour in 0..5) {
                        "凌晨"
                    } else if(hour in 6..11) {
                        "上午"
                    } else {
                        if(hour == 12) {
                            "中午"
                        } else {
                            "上午"
                        }
                    }
                }

                else -> {
                    val hour = cal.get(Calendar.HOUR)

                    if(hour == 0) {
                        "中午"
                    } else if(hour in 1..6) {
                        "下午"
                    } else {
                        "晚上"
                    }
                }
            }
        }
    }

    /**
     * Calendar.HOUR is 0 for both the midnight and noon hours, and only the noon hour becomes 12
     * here. So 12:40 gives 12, while 00:40 still gives 0.
     */
    private fun getHour12(calendar: Calendar) :Int {
        return if(calendar.get(Calendar.HOUR) == 0 && calendar.get(Calendar.AM_PM) == Calendar.PM) {
            12
        } else {
            calendar.get(Calendar.HOUR)
        }
    }

    /**
     * Adds the zone and daylight offsets before integer division by 86,400,000, so the result
     * changes at local midnight. Example: 82,800,000 ms with an 8-hour offset (28,800,000) gives
     * 111,600,000, which is day 1, where UTC alone would give day 0.
     */
    private fun localDayNumber(cal: Calendar): Long {
        return (cal.timeInMillis + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000)
    }

    /**
     * Formats the date with dot separators in the default time zone.
     */
    fun formatDotDate(time: Long): String {
        return SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(Date(time))
    }

    /**
     * Takes milliseconds, and hours appear only when nonzero. Example: 3,725,000 gives 01:02:05
     * and 65,000 gives 01:05.
     */
    fun formatDuration(duration: Int): String {
        val second = duration / 1000
        val hour = second / 3600
        val min = (second % 3600) / 60
        val sec = second % 60
        return if (hour != 0) {
            String.format("%02d:%02d:%02d", hour, min, sec)
        } else {
            String.format("%02d:%02d", min, sec)
        }
    }

    /**
     * Counts whole days since the epoch in UTC, truncated toward zero; unlike localDayNumber, no
     * zone offset is applied.
     */
    fun toDays(time: Long): Int {
        return (time / (24 * 60 * 60 * 1000)).toInt()
    }

    /**
     * Durations over one second go through formatMinSec. Up to one second, the value is rounded to
     * whole seconds: 600 gives 00:01 and 400 gives 00:00.
     */
    fun formatMillis(duration: Long): String {
        var result = ""
        if (duration > 1000) {
            result = formatMinSec(duration)
        } else {
            val minute = duration / (60 * 1000)
            val second = Math.round((duration % (60 * 1000)).toFloat() / 1000)
            if (minute < 10) {
                result += "" + "0"
            }
            result += minute.toString() + ":"
            if (second < 10) {
                result += "0"
            }
            result += second
        }
        return result
    }

    /**
     * SimpleDateFormat.format accepts a Long as a Number and reads it as an epoch instant in the
     * default time zone, so only the minutes and seconds within an hour appear. Any exception
     * gives 0:00.
     */
    private fun formatMinSec(duration: Long): String {
        try {
            return SimpleDateFormat("mm:ss").format(duration)
        } catch (e: Exception) {
            e.printStackTrace()
            return "0:00"
        }

    }
}
