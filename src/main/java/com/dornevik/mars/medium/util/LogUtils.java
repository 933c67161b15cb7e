/*
 * Static wrappers around android.util.Log that do nothing until logging is switched on. Each tag
 * gets a prefix with the time in milliseconds and the thread name. Messages are formatted with
 * String.format only when arguments are given. Each method returns Log's result when enabled and 0
 * when disabled.
 */
package com.dornevik.mars.medium.util;

import android.util.Log;

import java.text.SimpleDateFormat;

public class LogUtils {
    /**
     * Off by default; setEnabled switches logging on or off for the whole process.
     */
    private static boolean enabled = false;
    private static long lastTime = 0;
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own formatter.
     */
    private static final ThreadLocal<SimpleDateFormat> timeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormatter();
        }

        protected SimpleDateFormat createFormatter() {
            return new SimpleDateFormat("HH:mm:ss.SSS");
        }
    };

    private static String formatTag(String tag) {
        // Tag "Net" on thread "main" gives ":Porval:12:30:05.123:(main):Net:".
        return String.format(":Porval:%s:(%s):%s:", timeFormat.get().format(new java.sql.Date(System.currentTimeMillis())), Thread.currentThread().getName(), tag);
    }

    private static String formatMessage(String message, Object... args) {
        // With no arguments the message is used as is, so a literal "%" in it never breaks
        // formatting.
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (Throwable ignored) {
            // If the format fails, the raw message is kept, the arguments are appended after
            // commas and the stack trace follows, so nothing is lost.
            StringBuilder builder = new StringBuilder(message);
            for (Object arg : args) {
                builder.append(", ").append(arg);
            }
            builder.append("\n").append(Log.getStackTraceString(ignored));
            return builder.toString();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    // Log.i()用于记录系统流程真正开始的信息
    public static int logInfo(String tag, String msg, Object ... args) {
        // When logging is off, neither the tag nor the message is formatted, so a disabled call
        // does almost no work.
        return isEnabled() ? Log.i(formatTag(tag), formatMessage(msg, args)) : 0;
    }

    // Log.d()用于记录辅助定位问题的操作流程信息
    public static int logDebug(String tag, String msg, Object ... args) {
        return isEnabled() ? Log.d(formatTag(tag), formatMessage(msg, args)) : 0;
    }

    // Log.v()用于记录辅助定位问题的变量状况信息
    public static int logVerbose(String tag, String msg, Object ... args) {
        return isEnabled() ? Log.v(formatTag(tag), formatMessage(msg, args)) : 0;
    }

    // Log.e()用于记录非预期的错误情况信息
    public static int logError(String tag, String msg, Object ... args) {
        return isEnabled() ? Log.e(formatTag(tag), formatMessage(msg, args)) : 0;
    }

    // Log.w()用于记录业务上的异常，但未影响流程的信息
    public static int logWarn(String tag, String msg, Object ... args) {
        return isEnabled() ? Log.w(formatTag(tag), formatMessage(msg, args)) : 0;
    }

    public static int logException(String tag, Throwable tr) {
        return isEnabled() ? Log.e(formatTag(tag), Log.getStackTraceString(tr)) : 0;
    }

    public static int logExceptionWithMessage(String tag, Throwable tr, String msg, Object ... args) {
        return isEnabled() ? Log.e(formatTag(tag), formatMessage(msg, args) + "\n" + Log.getStackTraceString(tr)) : 0;
    }
}
