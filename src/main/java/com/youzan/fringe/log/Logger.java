package com.youzan.fringe.log;

import android.util.Log;

/**
 * Log entry of the fringe library: one tagged line per call.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
