package com.youzan.mobile.privacypolicytool.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The preferences file of the privacy SDK; it holds the agreement mark.
 */
object PreferenceUtils {

    private const val PREFS_NAME = "privacy_policy_tool"

    fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
}
