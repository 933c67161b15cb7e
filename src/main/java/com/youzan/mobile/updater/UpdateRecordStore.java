/*
 * Single shared store of per-version download flags, kept in a private SharedPreferences file.
 * shouldDownload reads the flag for a version code and defaults to true when none is recorded.
 */
package com.youzan.mobile.updater;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateRecordStore {

    private static UpdateRecordStore instance;

    /**
     * The first caller creates the instance, and later Context arguments are ignored. Only the
     * application Context is used, so no Activity is retained.
     */
    public static UpdateRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateRecordStore(context);
        }
        return instance;
    }

    private SharedPreferences preferences;

    private UpdateRecordStore(Context context) {
        Context appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences("com.youzan.mobile.updater.KEY_DOWNLOAD_RECORD_PREF_FILE", 0);
    }

    public boolean shouldDownload(long versionCode) {
        boolean shouldDownload = true;
        String key = buildRecordKey(versionCode);
        shouldDownload = preferences.getBoolean(key, shouldDownload);
        return shouldDownload;
    }

    private String buildRecordKey(long versionCode) {
        return "com.youzan.mobile.updater.KEY_DOWNLOAD_RECORD_PREFIX@" + versionCode;
    }

}
