/*
 * Stores the notice-check flags and the last reminder time in a private SharedPreferences file
 * named by KEY_NAME. Each getter re-reads the file, and each setter writes one key with apply().
 * Writes reach disk asynchronously but are visible to later reads in the same process. Boolean
 * flags default to false when never set.
 */
package com.youzan.mobile.zanim.frontend.msglist.notice

import android.content.Context

internal object NoticeSettings {
    private const val KEY_NAME = "zanim_notice_check_setting"
    private const val KEY_RUN_BG = "notice_check_run_background"
    private const val KEY_AUTO_ENT = "notice_check_auto_end"
    private const val KEY_DIALOG_REMIND = "notice_check_dialog_remind"

    private const val KEY_IGNORE_BATTERY = "notice_ignore_battery"

    fun isRunInBackground(context: Context): Boolean {
        return context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_RUN_BG, false)
    }

    fun setRunInBackground(context: Context, value: Boolean) {
        context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE).edit().putBoolean(
            KEY_RUN_BG,
            value
        ).apply()
    }

    fun isAutoEnd(context: Context): Boolean {
        return context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_AUTO_ENT, false)
    }

    fun setAutoEnd(context: Context, value: Boolean) {
        context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE).edit().putBoolean(
            KEY_AUTO_ENT,
            value
        ).apply()
    }

    /**
     * The time is stored in seconds, not milliseconds, to match the comparison in
     * isDialogRemindDue.
     */
    fun saveDialogRemindTime(context: Context) {
        context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE).edit().putLong(
            KEY_DIALOG_REMIND,
            System.currentTimeMillis() / 1000
        ).apply()
    }

    /**
     * With no saved time, the default of 0 makes this true. For example, a time saved at 1,000,000
     * s is due at 1,604,801 s (a difference of 604,801) but not at 1,604,800.
     */
    fun isDialogRemindDue(context: Context): Boolean {
        val time = context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE)
            .getLong(KEY_DIALOG_REMIND, 0)
        //距上次提醒超过一周(604800秒)
        return System.currentTimeMillis() / 1000 - time > 604800
    }

    fun setIgnoreBattery(context: Context, value: Boolean) {
        context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE).edit().putBoolean(
            KEY_IGNORE_BATTERY,
            value
        ).apply()
    }

    fun isIgnoreBattery(context: Context): Boolean {
        return context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_IGNORE_BATTERY, false)
    }
}
