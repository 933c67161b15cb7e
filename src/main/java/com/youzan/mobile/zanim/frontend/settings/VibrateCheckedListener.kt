/*
 * Persists each checked-state change of the switch it is attached to as the customer message
 * vibrate flag in MessageSettingsStore.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.widget.CompoundButton

internal class VibrateCheckedListener(
        val prefs: MessageSettingsStore) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        prefs.setCustomerMessageVibrateEnabled(isChecked)
    }
}
