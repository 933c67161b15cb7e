// Stand-in for the Weibo SDK (com.sina.weibo.sdk): debug log to logcat; not the vendor's code.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
