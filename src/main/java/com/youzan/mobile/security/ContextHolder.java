package com.youzan.mobile.security;

import android.content.Context;

/**
 * The application context ZanSecurity falls back on when it has installed nothing yet.
 */
public class ContextHolder {

    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Context getContext() {
        return context;
    }
}
