/*
 * Base for the IM screens: on creation it enables vector drawables from resources, locks the
 * screen to portrait and applies the theme from the IM config.
 */
package com.youzan.mobile.zanim.frontend.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanIMManager

/**
 * Base activity that locks portrait orientation and applies the configured IM theme.
 */
open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val theme = ZanIMManager.imConfig.themeRes

        // A themeRes of 0 means no theme is configured, so the library's default theme is used
        // instead.
        setTheme(if (theme != 0) theme else R.style.ZanIM_Theme)
    }
}
