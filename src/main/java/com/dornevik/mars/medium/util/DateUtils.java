/*
 * Formats epoch-millisecond times and parsed date strings into display text: dotted or dashed
 * dates, two-digit padded parts, and relative labels such as "today", "yesterday" or "N minutes
 * before" taken from string resources through ResourceUtil. The relative formatters read the
 * calendar fields of the given time and of now, and only compare within one calendar year.
 * formatTodayOrYesterday and formatDateWithTime end in formatDate, which reconfigures one static
 * SimpleDateFormat on each call. The other formatters build a new SimpleDateFormat per call, and
 * parsing throws ParseException to its caller except in formatParsedDate.
 */
package com.dornevik.mars.medium.util;

import com.dornevik.mars.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Shared by every formatDate call, which applies its own pattern first, so whatever pattern
     * the previous call left behind is replaced before formatting.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Ordered Sunday first, so a Calendar.DAY_OF_WEEK value (SUNDAY is 1) minus one indexes this
     * array.
     */
    private static final int[] weekdayResIds = new int[]{
            R.string.sunday,
            R.string.monday,
            R.string.tuesday,
            R.string.wednesday,
            R.string.thursday,
            R.string.friday,
            R.string.saturday
    };

    /**
     * Uses no separators, so the result can go into a file name; it is zero-padded and 15
     * characters long.
     */
    public static String currentTimeFileName() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        long timestamp = System.currentTimeMillis();
        Date date = new Date(timestamp);

        return timeFormat.format(date);
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" input and returns "MM.dd", for example "2021-03-05 10:00:00"
     * gives "03.05". Unparseable input gives an empty string instead of an exception.
     */
    public static String formatParsedDate(String date) {
        try {
            long time = parseToMillis(date, "yyyy-MM-dd HH:mm:ss");
            return formatMonthDay(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatMonthDay(long date) {
        Date reviewTime = new Date(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(reviewTime);
        // Calendar.MONTH is zero-based, hence the +1 before padding.
        return String.format("%s.%s", padTwoDigits(calendar.get(Calendar.MONTH) + 1), padTwoDigits(calendar.get(Calendar.DATE)));
    }

    /**
     * Pads only one-digit values: 5 gives "05" and 12 gives "12".
     */
    public static String padTwoDigits(int n) {
        if (n >= 10) {
            return String.valueOf(n);
        }
        return String.format("0%s", n);
    }

    /**
     * The branches are tried in order, and any case none of them matches falls to the
     * year/month/day text. With now at 14:30 on the same day, 14:30 gives just_before, 14:10 gives
     * 20 minutes and 12:50 gives 2 hours, because only the hour fields are subtracted. A time
     * exactly one day back (dayOffset 1), a later minute within the current hour, or another year
     * all reach formatYmdSplit.
     */
    public static String formatRelativeTime(long datetime) {
        String formatterValue = "";
        Date date = new Date(datetime);

        Calendar dateCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        nowCalendar.setTime(new Date());

        int dateYear = dateCalendar.get(Calendar.YEAR);
        int nowYear = nowCalendar.get(Calendar.YEAR);

        // Day offsets are only meaningful within one year, since DAY_OF_YEAR restarts at 1 each
        // year; every relative branch requires this to be false.
        boolean isStraddleYear = !(dateYear == nowYear);

        int dateDayofYear = dateCalendar.get(Calendar.DAY_OF_YEAR);
        int nowDayofYear = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int dayOffset = nowDayofYear - dateDayofYear;

        int dateHour = dateCalendar.get(Calendar.HOUR_OF_DAY);
        int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        int hourOffset = nowHour - dateHour;

        int dateMinutes = dateCalendar.get(Calendar.MINUTE);
        int nowMinutes = nowCalendar.get(Calendar.MINUTE);
        int minutesOffset = nowMinutes - dateMinutes;

        if (!isStraddleYear && dayOffset == 0 && hourOffset == 0 && minutesOffset == 0) {
            formatterValue = ResourceUtil.getString(R.string.just_before);
        } else if (!isStraddleYear && dayOffset == 0 && hourOffset == 0 && minutesOffset > 0) {
            formatterValue = ResourceUtil.formatString(R.string.mintues_before , minutesOffset);
        } else if (!isStraddleYear && dayOffset == 0 && hourOffset > 0) {
            formatterValue = ResourceUtil.formatString(R.string.hours_before , hourOffset);
        } else if (!isStraddleYear && dayOffset > 1) {
            int month = dateCalendar.get(Calendar.MONTH) + 1;
            int day = dateCalendar.get(Calendar.DAY_OF_MONTH);
            formatterValue = month >= 10
                    ? String.format("%s-%s", month, day)
                    : String.format("0%s-%s", month, day);
        } else {
            formatterValue = formatYmdSplit(date);
        }

        return formatterValue;
    }

    /**
     * Same-year day offsets 0 and 1 get the today or yesterday label plus "HH:mm"; anything else,
     * including another year, gets the full date with time.
     */
    public static String formatTodayOrYesterday(long datetime){
        String formatterValue = "";
        Date date = new Date(datetime);

        Calendar dateCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        nowCalendar.setTime(new Date());

        int dateYear = dateCalendar.get(Calendar.YEAR);
        int nowYear = nowCalendar.get(Calendar.YEAR);

        boolean isStraddleYear = !(dateYear == nowYear);

        int dateDayofYear = dateCalendar.get(Calendar.DAY_OF_YEAR);
        int nowDayofYear = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int dayOffset = nowDayofYear - dateDayofYear;

        if (!isStraddleYear && dayOffset == 0) {
            formatterValue = String.format("%s %s", ResourceUtil.getString(R.string.today), formatDate(date,"HH:mm"));
        } else if(!isStraddleYear && dayOffset == 1){
            formatterValue = String.format("%s %s", ResourceUtil.getString(R.string.yesterday), formatDate(date,"HH:mm"));
        }else {
            formatterValue = formatDateWithTime(date);
        }

        return formatterValue;
    }

    public static String formatDotDate(long datetime) {
        Date date = new Date(datetime);
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);

        // For example, March 5 2021 gives "2021.03.05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String formatDateTime(long datetime) {
        Date date = new Date(datetime);
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * The formatter is built with the default locale; an invalid pattern throws
     * IllegalArgumentException to the caller, unlike formatDate, which falls back.
     */
    public static String formatWithPattern(long datetime, String pattern) {
        Date date = new Date(datetime);

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    /**
     * Returns only the today or yesterday label with no time; older dates or other years return
     * "yy/MM/dd", for example "21/03/05".
     */
    public static String formatShortDate(long datetime){
        String formatterValue = "";
        Date date = new Date(datetime);

        Calendar dateCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        nowCalendar.setTime(new Date());

        int dateYear = dateCalendar.get(Calendar.YEAR);
        int nowYear = nowCalendar.get(Calendar.YEAR);

        boolean isStraddleYear = !(dateYear == nowYear);

        int dateDayofYear = dateCalendar.get(Calendar.DAY_OF_YEAR);
        int nowDayofYear = nowCalendar.get(Calendar.DAY_OF_YEAR);
        int dayOffset = nowDayofYear - dateDayofYear;

        if (!isStraddleYear && dayOffset == 0) {
            formatterValue = ResourceUtil.getString(R.string.today);
        } else if(!isStraddleYear && dayOffset == 1){
            formatterValue = ResourceUtil.getString(R.string.yesterday);
        }else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd", Locale.getDefault());
            return dateFormat.format(date);
        }

        return formatterValue;
    }

    public static String formatYmdSplit(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        // Year, one-based month and day are passed in that order as format arguments to the
        // date_with_splite resource.
        String formatterValue = ResourceUtil.formatString(R.string.date_with_splite,year,month,day);

        return formatterValue;
    }

    public static String formatDateWithTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        // Same argument order as formatYmdSplit, but with the date_with_unit resource; the time is
        // appended after one space.
        String dateValue = ResourceUtil.formatString(
                R.string.date_with_unit,
                year,
                month,
                day);

        String formatterValue = String.format("%s %s", dateValue, formatDate(date, "HH:mm"));

        return formatterValue;
    }

    /**
     * An invalid pattern falls back to "yyyy-MM-dd HH:mm:ss" rather than failing; any other
     * exception from applyPattern, such as a null pattern, returns an empty string.
     */
    public static String formatDate(Date date, String pattern) {
        try {
            dateTimeFormat.applyPattern(pattern);
        } catch (IllegalArgumentException e) {
            dateTimeFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        } catch (Exception e){
            return "";
        }
        return dateTimeFormat.format(date);
    }

    /**
     * A null date maps to 0; ParseException from parseDate is not caught here.
     */
    public static long parseToMillis(String value, String pattern) throws ParseException {
        Date date = parseDate(value, pattern);
        if (date == null) {
            return 0;
        }
        return toMillis(date);
    }

    /**
     * Builds a new formatter with the default locale for each call.
     */
    public static Date parseDate(String value, String pattern) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.parse(value);
    }


    public static long toMillis(Date date) {
        return date.getTime();
    }

}
