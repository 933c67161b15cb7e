/*
 * Reads and writes booleans in the private preferences file apub_update_sdk_pref. putBoolean uses
 * commit, so it writes synchronously and returns whether the write succeeded.
 */
package com.youzan.apub.updatelib.storage;

import android.content.Context;

public class SharedPrefs {
    private Context context;
    public SharedPrefs(Context context) {
        this.context = context;
    }

    public boolean putBoolean(String key, boolean value) {
        return context.getSharedPreferences("apub_update_sdk_pref", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return context.getSharedPreferences("apub_update_sdk_pref", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
