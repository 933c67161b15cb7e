// Stand-in for the Weex SDK (com.taobao.weex): logs to logcat and to the installed watcher; not the vendor's code.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {

    private static final String TAG = "weex";
    private static volatile LogWatcher logWatcher;
    private static volatile JsLogWatcher jsLogWatcher;

    public static void setLogWatcher(LogWatcher watcher) {
        logWatcher = watcher;
    }

    public static void setJsLogWatcher(JsLogWatcher watcher) {
        jsLogWatcher = watcher;
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
        LogWatcher watcher = logWatcher;
        if (watcher != null) {
            watcher.onLog("info", TAG, msg);
        }
    }

    public interface LogWatcher {
        void onLog(String level, String tag, String msg);
    }

    public interface JsLogWatcher {
        void onJsLog(int level, String log);
    }
}
