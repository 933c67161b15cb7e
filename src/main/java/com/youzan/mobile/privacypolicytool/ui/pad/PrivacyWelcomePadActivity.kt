/*
 * Hosts the pad welcome screen by inflating a layout with a fragment container and placing a new
 * PrivacyWelcomePadFragment in it, which does all the consent work.
 */
package com.youzan.mobile.privacypolicytool.ui.pad

import android.os.Bundle
import com.youzan.mobile.privacypolicytool.R
import com.youzan.mobile.privacypolicytool.ui.NavBarActivity

class PrivacyWelcomePadActivity : NavBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_sdk_activity_privacy_welcome)
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, PrivacyWelcomePadFragment())
                .commit()
    }

}
