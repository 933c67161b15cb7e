package com.youzan.mobile.security;

import android.content.Context;

/**
 * Remembers which raw resource each secret group was installed from ("zan_security"
 * preferences), so a group can be installed again.
 */
public class NativeLibraryHelper {

    private static final String PREFS = "zan_security";

    public static void saveResourceId(Context context, String groupName, int resId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(groupName, resId).apply();
    }

    /**
     * -1 when none was saved.
     */
    public static int getResourceId(Context context, String groupName) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(groupName, -1);
    }
}
