/*
 * Debug-only logging for the SDK: every method returns without output unless WeexDebugger reports
 * debug mode. Exceptions and errors also go to the single static listener, which WeexSdk sets to a
 * toast on the most recently started activity.
 */
package com.youzan.weex;

import android.util.Log;

public class WeexLog {
    static LogListener listener;

    public static void setListener(LogListener listener) {
        WeexLog.listener = listener;
    }

    /**
     * 打印关键Exception信息
     *
     * @param e exception
     */
    public static void logException(Exception e) {
        if (WeexDebugger.isDebugMode()) {
            e.printStackTrace();
            if (listener != null) {
                // getMessage can be null, and is passed on unchanged.
                listener.onLog(e.getMessage());
            }
        }
    }

    /**
     * 打印关键错误信息
     *
     * @param errorMessage error
     */
    public static void logError(String errorMessage) {
        if (WeexDebugger.isDebugMode()) {
            Log.e("yz-weex-sdk", errorMessage);
            if (listener != null) {
                listener.onLog(errorMessage);
            }
        }
    }

    /**
     * 打印关键日志信息
     *
     * @param s debug
     */
    public static void logDebug(String s) {
        if (WeexDebugger.isDebugMode()) {
            // Debug messages go only to logcat, never to the listener.
            Log.d("yz-weex-sdk", s);
        }
    }

    /**
     * 外界对错误日志的监听器，最基本就是弹出Toast来展示而已
     */
    interface LogListener {
        void onLog(String msg);
    }
}
