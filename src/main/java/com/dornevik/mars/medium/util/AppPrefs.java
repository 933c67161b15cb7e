/*
 * Typed key-value storage over SharedPreferences: put picks the editor method from the value's
 * runtime type and saves with apply, while getLong and getString read values back. Both static
 * instances are built when the class loads, from MarsAppLike.application(), so the application
 * object must exist before this class is first touched. getInstance returns the instance backed by
 * the private named file.
 */
package com.dornevik.mars.medium.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dornevik.mars.MarsAppLike;

import java.util.Date;
import java.util.Set;

import org.json.JSONObject;

public class AppPrefs {

    private static final AppPrefs defaultInstance = new AppPrefs(
            PreferenceManager.getDefaultSharedPreferences(MarsAppLike.application()));
    private static final AppPrefs appInstance = new AppPrefs(openAppPrefs());
    private SharedPreferences mPrefs;

    public AppPrefs(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    private static SharedPreferences openAppPrefs() {
        return MarsAppLike.application().getSharedPreferences("com.dornevik.kdt.mars.PREFS", Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance() {
        return appInstance;
    }

    public void put(String key, Object value) {
        // A null or empty key returns before an editor is opened, so nothing is written and the
        // caller gets no signal.
        if (TextUtils.isEmpty(key)) {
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

        // A null value, or one of a type no branch matches, still reaches apply with nothing
        // staged, so the old value under the key is kept.
        editor.apply();
    }

    public long getLong(String key, long defaultValue) {
        return mPrefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }
}
