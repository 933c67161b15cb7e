/*
 * Debug-only logging helpers: each level method builds a tag from the time, the thread name and
 * the caller's tag, formats the message, and writes to the Android log only when debug mode was on
 * at class load.
 */
package com.youzan.mobile.weexmodule.util;

import android.util.Log;

import com.youzan.weex.WeexDebugger;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * the log util for android project
 */
@SuppressWarnings("ALL")
public class LogUtils {

    /**
     * Read once when the class loads, so later changes to the debug mode do not switch logging on
     * or off.
     */
    private static boolean enabled = WeexDebugger.isDebugMode();
    /**
     * the thread local
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // One SimpleDateFormat per thread, since that class is not thread-safe and
            // formatPrefix can run on any thread.
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("HH:mm:ss.SSS");
        }
    };
    private static long lastTimestamp;

    private static String formatPrefix(final String logTag) {
        // For tag "Tracker" on the main thread this gives a tag like
        // ":Porval:12:03:04.567:(main):Tracker:".
        return String.format(":Porval:%s:(%s):%s:"
        , dateFormat.get().format(new Date(System.currentTimeMillis()))
        , Thread.currentThread().getName()
        , logTag);
    }

    private static String formatMessage(final String message, final Object... args) {
        // Without args the message is returned untouched, so a literal % in it needs no escaping.
        if (args == null || args.length == 0)
            return message;
        try {
            return String.format(message, args);
        } catch (Throwable e) {
            // When the pattern does not fit the args, e.g. "%d" given a String, the raw message,
            // each arg after a comma and the exception's stack trace are logged instead.
            StringBuilder sb = new StringBuilder(message);
            for (Object arg : args) {
                sb.append(", ").append(arg);
            }
            sb.append("\n").append(Log.getStackTraceString(e));
            return sb.toString();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static int info(final String tag, final String message, final Object... args) {
        return isEnabled() ? Log.i(formatPrefix(tag), formatMessage(message, args)) : 0;
    }

    public static int debug(final String tag, final String message, final Object... args) {
        return isEnabled() ? Log.d(formatPrefix(tag), formatMessage(message, args)) : 0;
    }

    public static int error(final String tag, final String message, final Object... args) {
        return isEnabled() ? Log.e(formatPrefix(tag), formatMessage(message, args)) : 0;
    }

    public static int warn(final String tag, final String message, final Object... args) {
        return isEnabled() ? Log.w(formatPrefix(tag), formatMessage(message, args)) : 0;
    }

}
