/*
 * Writes info and warning lines to Android's Log only while AdConfig's log switch is on at call
 * time.
 */
package com.youzan.showad.core;

import android.util.Log;

public class AdLogger {
    public static void info(String tag, String msg) {
        if (AdConfig.getInstance().isEnabled()) Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (AdConfig.getInstance().isEnabled()) Log.w(tag, msg);
    }
}
