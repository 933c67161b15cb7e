/*
 * Static warning and error logging to Android's Log that emits only when debugEnabled is set and
 * the message is non-empty.
 */
package com.youzan.mobile.zanpermissions;

import android.text.TextUtils;
import android.util.Log;

public class PermissionLogger {

  private static boolean debugEnabled = false;

  public static void logWarning(String tag, String message) {
    if (debugEnabled && !TextUtils.isEmpty(message)) {
      Log.w(tag, message);
    }
  }

  public static void logError(String tag, String message, Throwable error) {
    if (debugEnabled && !TextUtils.isEmpty(message)) {
      Log.e(tag, message, error);
    }
  }

}
