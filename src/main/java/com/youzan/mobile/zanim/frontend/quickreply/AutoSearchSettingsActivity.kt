/*
 * Shows a single switch for the associate-search setting, read from AutoSearchSettings when the
 * screen opens. Each tap on the surrounding row flips the switch and writes the new state straight
 * back, so the switch and the stored value stay in step.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.Switch
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity

class AutoSearchSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_auto_search_settings)
        val associateSwitch: Switch = findViewById(R.id.associate_search_switch)
        associateSwitch.isChecked = AutoSearchSettings.isAssociateSettingEnabled(this)

        findViewById<RelativeLayout>(R.id.associate_search).setOnClickListener {
            associateSwitch.isChecked = !associateSwitch.isChecked
            AutoSearchSettings.setAssociateSettingEnabled(this, associateSwitch.isChecked)
        }
    }
}
