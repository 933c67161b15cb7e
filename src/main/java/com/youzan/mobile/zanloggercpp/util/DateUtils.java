/*
 * Formats timestamps as dates, using one SimpleDateFormat per thread.
 */
package com.youzan.mobile.zanloggercpp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * A ThreadLocal because SimpleDateFormat is not thread-safe; each thread lazily gets its own
     * instance.
     */
    private static final ThreadLocal<SimpleDateFormat> formatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormatter();
        }

        protected SimpleDateFormat createFormatter() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
    };

    public static String formatDay(long timesample) {
        return formatWithPattern("yyyy-MM-dd", new Date(timesample));
    }

    public static String formatWithPattern(String fmt, Date date) {
        final SimpleDateFormat df = formatter.get();
        if (df == null) {
            return "";
        } else {
            // The time zone and pattern are reset on every call, because the per-thread formatter
            // is reused for any pattern passed in.
            df.setTimeZone(TimeZone.getDefault());
            df.applyPattern(fmt);
            return df.format(date);
        }
    }
}
