package com.youzan.hotpatch.util;

import android.content.Context;
import android.os.Build;

/**
 * The device as reported to the patch server.
 */
public class DeviceUtil {

    /** Maker and model, e.g. "Google Pixel 5". */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
