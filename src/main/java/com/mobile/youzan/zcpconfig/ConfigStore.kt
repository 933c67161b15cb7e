package com.mobile.youzan.zcpconfig

import android.content.Context
import android.content.SharedPreferences

/**
 * Small named key-value stores (shared preferences), on the ZCPContext context.
 */
class ConfigStore private constructor(private val name: String) {

    private fun prefs(): SharedPreferences? =
            ZCPContext.getContext()?.getSharedPreferences("zcp_$name", Context.MODE_PRIVATE)

    fun getString(key: String, defValue: String?): String? = prefs()?.getString(key, defValue) ?: defValue

    fun putString(key: String, value: String?) {
        prefs()?.edit()?.putString(key, value)?.apply()
    }

    companion object {
        @JvmStatic
        fun get(name: String): ConfigStore = ConfigStore(name)
    }
}
