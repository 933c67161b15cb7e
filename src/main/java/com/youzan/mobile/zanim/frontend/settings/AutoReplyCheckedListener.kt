/*
 * Persists each checked-state change of the switch it is attached to as the WeChat auto-reply flag
 * in MessageSettingsStore.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.widget.CompoundButton

internal class AutoReplyCheckedListener(
        val prefs: MessageSettingsStore) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        prefs.setWechatAutoReplyEnabled(isChecked)
    }
}
