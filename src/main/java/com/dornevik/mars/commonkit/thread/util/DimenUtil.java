package com.dornevik.mars.commonkit.thread.util;

import android.content.Context;

/**
 * Converts dp to whole pixels with the context's display density, rounding to the nearest pixel.
 */
public class DimenUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
