/*
 * Typed key-value storage with two shared instances: the app's default preferences and a private
 * file named "user". put checks the key, picks the editor method from the value's runtime type and
 * saves with apply, while the getters read values back with caller-given defaults. Both instances
 * are created at class load from MarsAppLike.application().
 */
package com.dornevik.mars.medium.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dornevik.mars.MarsAppLike;

import java.sql.Date;
import java.util.Set;

import org.json.JSONObject;

public class SharedPrefs {

    private static final SharedPrefs defaultInstance = new SharedPrefs(
            PreferenceManager.getDefaultSharedPreferences(MarsAppLike.application()));
    private static final SharedPrefs userInstance = new SharedPrefs(
            MarsAppLike.application().getSharedPreferences("user", Context.MODE_PRIVATE));
    private SharedPreferences mPrefs;

    public SharedPrefs(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static SharedPrefs getDefault() {
        return defaultInstance;
    }

    public static SharedPrefs getUser() {
        return userInstance;
    }

    /**
     * clear all data
     */
    public void clear() {
        // Only the file behind this instance is emptied, so clearing getUser() leaves the default
        // preferences as they are; apply makes the write asynchronous.
        mPrefs.edit().clear().apply();
    }

    public void put(String key, Object value) {
        // An invalid key returns with nothing written and no error, so the caller cannot tell the
        // value was dropped.
        if (!isKeyValid(key)) {
            return;
        }

        SharedPreferences.Editor editor = mPrefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, ((String) value));
        } else if (value instanceof JSONObject) {
            editor.putString(key, value.toString());
        } else if (value instanceof Date) {
            editor.putLong(key, ((Date) value).getTime());
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        }

        // A null value, or a type no branch matches, reaches apply with nothing staged, so the
        // earlier value under the key is kept.
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mPrefs.getLong(key, defaultValue);
    }

    public String getString(String key) {
        // A missing key gives "" rather than null.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }


    private boolean isKeyValid(String key) {
        // isAllNotEmpty returns true only for a non-null, non-empty key, so this accepts any
        // non-empty key without '\n' or '\r'.
        return StringUtil.isAllNotEmpty(key) && !StringUtil.hasLineBreak(key);
    }
}
