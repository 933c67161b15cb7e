/*
 * Welcome screen that inflates its layout and puts a fresh PrivacyWelcomeFragment into its
 * container.
 */
package com.youzan.mobile.privacypolicytool.ui

import android.os.Bundle
import com.youzan.mobile.privacypolicytool.R

class PrivacyWelcomeActivity : NavBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_sdk_activity_privacy_welcome)
        // Using replace drops any fragment already there rather than stacking another.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, PrivacyWelcomeFragment())
                .commit()
    }
}
