package com.youzan.mobile.zanim.image

import android.app.Activity
import android.os.Build
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.WindowManager
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.util.resolveThemeAttrResId

/**
 * Colours an IM screen's status bar and toolbar with the theme's zanim_primaryColor. A theme without
 * that attribute leaves them as they are.
 */
object ActivityStyler {

    /**
     * Callable before super.onCreate: the window already exists then.
     */
    fun applyStatusBarStyle(activity: Activity) {
        val colorRes = resolveThemeAttrResId(activity, R.attr.zanim_primaryColor)
        if (colorRes != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
        }
    }

    /**
     * Needs the content view set: it colours the views with ids toolbar and collapsing_toolbar_layout.
     */
    fun applyToolbarStyle(activity: Activity) {
        val colorRes = resolveThemeAttrResId(activity, R.attr.zanim_primaryColor)
        if (colorRes == 0) return
        val color = ContextCompat.getColor(activity, colorRes)
        activity.findViewById<Toolbar?>(R.id.toolbar)?.setBackgroundColor(color)
        activity.findViewById<CollapsingToolbarLayout?>(R.id.collapsing_toolbar_layout)?.setContentScrimColor(color)
    }
}
