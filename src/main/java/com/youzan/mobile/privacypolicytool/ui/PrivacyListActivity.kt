/*
 * Shows the privacy terms list by placing a PrivacyListFragment into the container and styling the
 * navigation bar from the manager's optional config.
 */
package com.youzan.mobile.privacypolicytool.ui

import android.os.Bundle
import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager
import com.youzan.mobile.privacypolicytool.R

/**
 * 隐私条款
 */
class PrivacyListActivity : NavBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_sdk_activity_privacy_list)
        // Using replace drops any fragment already in the container instead of stacking another on
        // top.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, PrivacyListFragment())
                .commit()

        navBar?.setTitle(getString(R.string.privacy_sdk_privacy))
        navBar?.setSplitLineVisible(false)
        // Each style value is applied only when both the config and that value are non-null;
        // otherwise the bar keeps its defaults.
        PrivacyPolicyManager.privacyConfig?.textColorRes?.let { navBar?.setBackgroundColor(it) }
        PrivacyPolicyManager.privacyConfig?.textColorRes?.let { navBar?.setTitleTextColor(it) }
        PrivacyPolicyManager.privacyConfig?.backDrawable?.let { navBar?.setBackItemIcon(it) }
    }
}
