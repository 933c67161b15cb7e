package com.youzan.mobile.zanim.config

import android.content.Context
import android.content.SharedPreferences
import com.youzan.mobile.connect.base.BaseConfig

object GlobalSettings{

    fun setCustomerFirstConvert(context: Context, firstConvert: Boolean) {
        // Keys end with the current kdt id, so each shop keeps its own flag.
        getEditor(context).putBoolean("MESSAGE_CUSTOMER_FIRST_CONVERT"+ BaseConfig.kdtId, firstConvert).apply()
    }

    fun setBusinessFirstConvert(context: Context, firstConvert: Boolean){
        getEditor(context).putBoolean("MESSAGE_BUSINESS_FIRST_CONVERT"+ BaseConfig.kdtId, firstConvert).apply()
    }

    fun isBusinessFirstConvert(context: Context): Boolean{
        // False when nothing has been stored for this kdt id.
        return getPreferences(context).getBoolean("MESSAGE_BUSINESS_FIRST_CONVERT"+ BaseConfig.kdtId, false)
    }

    private fun getEditor(context: Context): SharedPreferences.Editor = getPreferences(context).edit()

    private fun getPreferences(context: Context): SharedPreferences = context.getSharedPreferences("zanim_global_setting", Context.MODE_PRIVATE)
}
