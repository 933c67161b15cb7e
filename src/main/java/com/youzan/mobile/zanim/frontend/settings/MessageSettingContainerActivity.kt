/*
 * Hosts one settings fragment under a navigation bar. The intent's "type" extra chooses the
 * fragment, and its "title" extra sets the bar's title.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.os.Bundle
import android.support.v4.app.Fragment

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.retail.ui.widget.YZNavigationBar

class MessageSettingContainerActivity : BaseActivity() {
    private lateinit var yzNavigationBar: YZNavigationBar

    private lateinit var fragment: Fragment
    private var messageType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_message_setting_container)
        yzNavigationBar = findViewById(R.id.nav_bar)
        // A missing title extra leaves the bar with an empty title.
        val navbarTitle = intent.getStringExtra("title") ?: ""
        yzNavigationBar.setTitle(navbarTitle)
        // A missing type reads as 0, which selects the WeChat official account settings.
        messageType = intent.getIntExtra("type", 0)

        // Type 1 shows customer message settings, anything else the WeChat official account settings
        val existing = supportFragmentManager.findFragmentById(R.id.container)
        // A fragment already in the container, for example one restored after rotation, is reused,
        // and only a newly created fragment is added.
        fragment = existing ?: if (messageType == 1) IMSettingsCustomerMessageFragment.newInstance()
        else IMSettingsWeChatOfficialAccounts.newInstance()
        if (existing == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, fragment)
                    .commit()
        }
    }
}
