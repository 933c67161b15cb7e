package com.dornevik.mars.business.common.helper;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

/**
 * Status bar colouring for screens that do not use the immersion bar.
 */
public class StatusBarHelper {

    /**
     * Paints the status bar with a colour resource (Android 5.0 and later).
     */
    public static void setStatusBarColor(Activity activity, @ColorRes int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
