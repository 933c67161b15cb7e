package com.youzan.mobile;

import android.content.Context;
import android.content.SharedPreferences;

import com.youzan.mobile.tools.ToolException;

/**
 * Small string store in the app's preferences, set up by {@link AppComponent#initialize}.
 */
public final class LocalStorage {

    private static final String PREFS_NAME = "zan_local_storage";

    private static LocalStorage instance;

    private final SharedPreferences prefs;

    private LocalStorage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static synchronized void init(Context context) {
        if (instance == null) {
            instance = new LocalStorage(context);
        }
    }

    /**
     * Throws IllegalStateException before AppComponent.initialize.
     */
    public static LocalStorage get() {
        if (instance == null) {
            throw new IllegalStateException("AppComponent.initialize has not been called");
        }
        return instance;
    }

    public void put(String key, String value) throws ToolException {
        if (!prefs.edit().putString(key, value).commit()) {
            throw new ToolException("local storage write fail");
        }
    }

    public String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
