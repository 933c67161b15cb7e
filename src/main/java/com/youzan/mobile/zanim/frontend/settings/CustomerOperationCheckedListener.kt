/*
 * Persists each checked-state change of the switch it is attached to as the WeChat
 * customer-operation flag in MessageSettingsStore.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.widget.CompoundButton

internal class CustomerOperationCheckedListener(
        val prefs: MessageSettingsStore) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        prefs.setWechatCustomerOperationEnabled(isChecked)
    }
}
