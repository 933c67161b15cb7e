/*
 * Wraps SharedPreferences with typed writes under non-empty, single-line keys, plus an MD5 hex
 * helper. init must run first (ModuleManager.init calls it) to create the two static stores, one
 * over the private "user" file and one over the default preferences; getDefault returns null
 * before that. put picks the editor method from the value's runtime type and commits with apply,
 * while get and getString read string values back.
 */
package com.youzan.mobile.weexmodule.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Set;

public class PreferenceStore {
    /**
     * SharedPreferences
     */
    private SharedPreferences prefs;

    /**
     * Context
     */
    private Context context;

    /**
     * store backed by the "user" preferences
     */
    private static PreferenceStore userInstance;

    /**
     * store backed by the default preferences
     */
    private static PreferenceStore defaultInstance;

    /**
     * init
     *
     * @param application application
     */
    public static void init(Application application) {
        userInstance = new PreferenceStore(application
            , application.getSharedPreferences("user", Context.MODE_PRIVATE));

        //default preference
        defaultInstance = new PreferenceStore(application
            , PreferenceManager.getDefaultSharedPreferences(application));

    }

    /**
     * PreferenceStore
     *
     * @param context context
     * @param prefs   preferences
     */
    public PreferenceStore(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    /**
     * get default instance
     *
     * @return PreferenceStore
     */
    public static PreferenceStore getDefault() {
        return defaultInstance;
    }

    /**
     * put
     *
     * @param key   key
     * @param value value
     */
    public void put(String key, Object value) {
        // Empty keys and keys containing \n or \r are dropped silently, with no write.
        if (!isValidKey(key)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof JSONObject) {
            // JSONObject values are stored as their JSON text, so get can parse them back.
            editor.putString(key, value.toString());
        } else if (value instanceof Date) {
            // Dates are stored as epoch milliseconds through putLong, so they cannot be read back
            // through getString.
            editor.putLong(key, ((Date) value).getTime());
        } else if (value instanceof Set) {
            // The set is cast unchecked, so its elements must be Strings.
            editor.putStringSet(key, (Set<String>) value);
        } else if (value != null) {
            // Any other non-null object is serialized with Gson; a null value writes nothing,
            // though apply still runs.
            editor.putString(key, JsonUtils.toJson(value));
        }
        editor.apply();
    }

    /**
     * @param key key
     * @return Object parsed from the stored json string
     */
    public Object get(String key) {
        // Parses the stored text with fastjson, so a JSONObject written by put comes back as a
        // JSONObject; a missing key reads as an empty string.
        return JSON.parse(getString(key));
    }

    public String getString(String key) {
        // Only keys written as strings can be read here; SharedPreferences throws
        // ClassCastException for a key stored as another type.
        return prefs.getString(key, "");
    }

    private boolean isValidKey(String key) {
        return !TextUtils.isEmpty(key) && !hasLineBreak(key);
    }

    /**
     * @param str string
     * @return boolean
     */
    public static boolean hasLineBreak(String str) {
        return !TextUtils.isEmpty(str) && (str.contains("\n") || str.contains("\r"));
    }

    /**
     * @param plainText text
     * @return String lowercase hex md5, or empty on failure
     */
    public static String md5(String plainText) {
        String string = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("UTF-8"));

            byte[] byteData = md.digest();

            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
                // every byte gives two chars with a leading zero: 0x0A gives "10a" then "0a", and
                // -1 (0xFF) gives "1ff" then "ff".
                String hex = Integer.toString((byteData[i] & 0xFF) + 0x100, 16).substring(1);
                hexString.append(hex);
            }

            string = hexString.toString().toLowerCase();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {

        }

        return string;
    }
}
