/*
 * Stores, in a private SharedPreferences file, how often the user chose "set later" on the upgrade
 * dialog and when it was last dismissed. ReceptionModeUpgradeDialogFragment reads and writes these
 * values.
 */
package com.youzan.mobile.zanim.frontend.msglist.receptionmode

import android.content.Context
import com.youzan.mobile.connect.base.BaseConfig

/**
 * Every key ends with the current kdtId, so counts and times are kept per shop and start over
 * when the shop changes.
 */
object ReceptionModePrefs {

    /**
     * Stored in epoch seconds, not milliseconds, because the millisecond clock is divided by 1000.
     */
    fun recordRemindTime(context: Context) {
        context.getSharedPreferences("zanim_reception_mode_setting", Context.MODE_PRIVATE)
                .edit()
                .putLong("reception_mode_dialog_remind${BaseConfig.kdtId}",
                        System.currentTimeMillis() / 1000)
                .apply()
    }

    fun getSetLaterCount(context: Context): Int {
        return context.getSharedPreferences("zanim_reception_mode_setting", Context.MODE_PRIVATE)
                .getInt("reception_mode_set_later${BaseConfig.kdtId}", 0)
    }

    /**
     * Read, add one, write: a missing key counts as 0, so the first call stores and returns 1.
     * apply() writes in the background, but later reads in the same process already see the new
     * value.
     */
    fun incrementSetLaterCount(context: Context): Int {
        val sharedPreferences = context.getSharedPreferences("zanim_reception_mode_setting", Context.MODE_PRIVATE)
        val count = sharedPreferences.getInt("reception_mode_set_later${BaseConfig.kdtId}", 0) + 1
        sharedPreferences.edit()
                .putInt("reception_mode_set_later${BaseConfig.kdtId}", count)
                .apply()
        return count
    }

}
