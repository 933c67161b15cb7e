package com.youzan.spiderman.utils;

import android.util.Log;

/**
 * The web cache's log: written to logcat only once enabled.
 */
public class Logger {

    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void log(String tag, String format, Object... args) {
        if (enabled) {
            Log.d(tag, args == null || args.length == 0 ? format : String.format(format, args));
        }
    }

    public static void logError(String tag, Throwable throwable) {
        if (enabled) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }
}
