package com.youzan.hotpatch.util;

import android.content.Context;

/**
 * Holds the application context of the hot-patch module.
 */
public class PatchEnv {

    private static Context context;

    public static void init(Context context) {
        PatchEnv.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
