/*
 * Base activity that puts a custom navigation bar in place of the support action bar and plays
 * slide transitions on open and close. setContentView finds the bar, hides the action bar, routes
 * its back button through goBackSafely and sends its close button to finish. setTitle reaches the
 * bar only after that lookup.
 */
package com.youzan.mobile.privacypolicytool.ui

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatActivity

import com.youzan.mobile.privacypolicytool.R
import com.youzan.retail.ui.widget.YZNavigationBar

open class NavBarActivity : AppCompatActivity() {
    var navBar: YZNavigationBar? = null
        private set

    override fun setTitle(@StringRes titleId: Int) {
        navBar?.setTitle(resources.getString(titleId))
    }

    protected fun initNavBar() {
        // The lookup runs only while the field is null. If the layout has no nav_bar view, every
        // navBar?. call does nothing, and the next setContentView tries again.
        if (navBar == null) {
            navBar = findViewById(R.id.nav_bar)
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initNavBar()
        supportActionBar?.hide()
        navBar?.setListener(object: YZNavigationBar.NavBarListener{
            override fun onBackClick(navBar: YZNavigationBar) {
                goBackSafely()
            }

            override fun onTitleClick(navBar: YZNavigationBar) = Unit
        })
        navBar?.setCloseListener(object: YZNavigationBar.CloseListener{
            override fun onClose(navBar: YZNavigationBar) {
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyEnterAnimation()
        super.onCreate(savedInstanceState)
    }

    override fun finish() {
        super.finish()
        // overridePendingTransition applies to the transition that follows, so the exit animation
        // is set after super.finish().
        applyExitAnimation()
    }

    protected fun goBackSafely() {
        try {
            onBackPressed()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun applyEnterAnimation() {
        overridePendingTransition(R.anim.privacy_sdk_right_in, R.anim.privacy_sdk_left_out)
    }

    fun applyExitAnimation() {
        overridePendingTransition(R.anim.privacy_sdk_left_in, R.anim.privacy_sdk_right_out)
    }
}
