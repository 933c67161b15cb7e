/*
 * Static shortcuts to the application's Resources, taken once when the class loads, plus helpers
 * for screen size, status bar height and unit conversion that read its display metrics.
 */
package com.dornevik.mars.medium.util;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.dornevik.mars.MarsAppLike;

public class ResourceUtil {

    private static final String TAG = "ad";
    /**
     * Taken from MarsAppLike.application() during class loading, so the application must exist
     * before any method here is first called.
     */
    private static final Resources resources = MarsAppLike.application().getResources();

    public static Resources getResources() {
        return resources;
    }

    public static ColorDrawable getColorDrawable(int resId) {
        return new ColorDrawable(resources.getColor(resId));
    }

    public static int getColor(int resId) {
        return resources.getColor(resId);
    }

    public static String getString(int resId) {
        return resources.getString(resId);
    }

    public static String formatString(int resId, Object... formatArgs) {
        return resources.getString(resId, formatArgs);
    }

    public static Drawable getDrawable(int resId) {
        // An id of zero or less returns null without touching Resources, so callers can pass 0 to
        // mean no drawable.
        if (resId <= 0) {
            return null;
        }
        return resources.getDrawable(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return resources.getDimensionPixelSize(resId);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return resources.getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's own status bar dimension by name; when the system defines none
        // the id is 0 and the height returned is 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int dpToPx(double dp) {
        // Adding 0.5 before the cast rounds to nearest: 2 dp at density 1.5 gives 3.0 + 0.5 = 3.5,
        // cast to 3, and 3 dp gives 4.5 + 0.5 = 5.0, cast to 5.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5);
    }

    public static int scaleToScreen(float pxOnDraft) {
        // Sizes come from a 750-px-wide draft: 375 px there is half the width, so on a
        // 1080-px-wide screen this returns 540, and the cast truncates any fraction.
        float scale = pxOnDraft / 750.0f;
        return (int) (getScreenWidth() * scale);
    }
}
