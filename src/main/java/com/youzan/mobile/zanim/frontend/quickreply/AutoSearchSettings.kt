/*
 * Keeps two user flags in the private "zanim_auto_search_setting" preferences file: whether
 * association is enabled and whether the guide still needs showing. Both read as true until
 * written.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Context

object AutoSearchSettings {
     /**
      * A flag that was never written reads as true, so association stays on until it is turned
      * off.
      */
     fun isAssociateSettingEnabled(context: Context): Boolean {
        return context.getSharedPreferences(
            "zanim_auto_search_setting", Context.MODE_PRIVATE
        ).getBoolean("associate_setting_enabled", true)
    }

     fun setAssociateSettingEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(
            "zanim_auto_search_setting",
            Context.MODE_PRIVATE
        ).edit().putBoolean(
            "associate_setting_enabled",
            enabled
        ).apply()
    }

    fun shouldShowGuide(context: Context):Boolean {
        return context.getSharedPreferences("zanim_auto_search_setting", Context.MODE_PRIVATE)
            .getBoolean("show_guide", true)
    }

    /**
     * apply() writes to disk asynchronously but updates the in-memory value at once, so
     * shouldShowGuide returns false straight after.
     */
    fun dismissGuide(context: Context) {
        context.getSharedPreferences("zanim_auto_search_setting", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("show_guide", false)
            .apply()
    }
}
