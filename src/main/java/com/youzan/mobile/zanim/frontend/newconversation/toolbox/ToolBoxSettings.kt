/*
 * Keeps the order-query toolbox switch in a private preferences file. It reads as true until it is
 * set, and setting it writes asynchronously through apply.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.content.Context

object ToolBoxSettings {

    fun isOrderQueryEnabled(context: Context): Boolean {
        val pref = context.getSharedPreferences("zanim_toolbox_setting", Context.MODE_PRIVATE)
        return pref.getBoolean("zanim_toolbox_order_query", true)
    }

    fun setOrderQueryEnabled(context: Context, enabled: Boolean) {
        val pref = context.getSharedPreferences("zanim_toolbox_setting", Context.MODE_PRIVATE)
        pref.edit().putBoolean("zanim_toolbox_order_query", enabled).apply()
    }
}
