/*
 * Reads and writes boolean message settings in one private SharedPreferences file, with one key
 * per setting. Every getter opens the file by name on each call and returns true when its key is
 * unset, so a fresh install starts with every setting enabled. Setters use apply(), which updates
 * the in-memory values at once and writes to disk in the background, so a read right after a set
 * sees the new value. The new-message, fans-message and template-message flags have getters but no
 * setters in this class.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.content.Context

class MessageSettingsStore(private val context: Context) {
    /**
     * Every instance uses this same file name, so stores created separately by different screens
     * and listeners read and write the same values.
     */
    private val preferencesName = "javaClass"

    /**
     * These key strings identify the stored values. Renaming one makes values already saved under
     * the old key unreachable, and its getter falls back to true.
     */
    private val keyNewMessage = "new_message"
    private val keyWechatAutoReply = "wechat_auto_reply"
    private val keyWechatCustomerOperation = "wechat_customer_operation"
    private val keyCustomerMessageSound = "customer_message_sound"
    private val keyCustomerMessageVibrate = "customer_message_vibrate"
    private val keyWechatFansMessage = "wechat_fans_message"
    private val keyWechatTemplateMessage = "wechat_template_message"

    fun isNewMessageEnabled(): Boolean {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
                .getBoolean(keyNewMessage, true)
    }

    fun isCustomerMessageSoundEnabled(): Boolean {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
                .getBoolean(keyCustomerMessageSound, true)
    }

    fun setCustomerMessageSoundEnabled(enabled: Boolean) {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(keyCustomerMessageSound, enabled)
                .apply()
    }

    fun isCustomerMessageVibrateEnabled(): Boolean {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
                .getBoolean(keyCustomerMessageVibrate, true)
    }

    fun setCustomerMessageVibrateEnabled(enabled: Boolean) {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(keyCustomerMessageVibrate, enabled)
                .apply()
    }

    fun isWechatAutoReplyEnabled(): Boolean {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
                .getBoolean(keyWechatAutoReply, true)
    }

    fun setWechatAutoReplyEnabled(enabled: Boolean) {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(keyWechatAutoReply, enabled)
                .apply()
    }

    fun isWechatCustomerOperationEnabled(): Boolean {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
                .getBoolean(keyWechatCustomerOperation, true)
    }

    fun setWechatCustomerOperationEnabled(enabled: Boolean) {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(keyWechatCustomerOperation, enabled)
                .apply()
    }

    fun isWechatFansMessageEnabled(): Boolean {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
                .getBoolean(keyWechatFansMessage, true)
    }

    fun isWechatTemplateMessageEnabled(): Boolean {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
                .getBoolean(keyWechatTemplateMessage, true)
    }
}
