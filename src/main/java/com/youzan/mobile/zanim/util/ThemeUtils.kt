/*
 * Theme and drawable helpers for the chat screens. One resolves a theme attribute to a resource
 * id, another builds a state-based background, and defaultColors holds a shared loading-button
 * palette. The ThemeUtils object forwards to the top-level functions so callers can reach them as
 * object members.
 */
package com.youzan.mobile.zanim.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.support.annotation.AttrRes
import android.util.Log
import android.util.TypedValue
import com.youzan.mobile.zanim.R
import com.youzan.retail.ui.style.LoadingButtonStyle

internal val defaultColors = LoadingButtonStyle(
        R.color.yzwidget_base_dsb4, // 按下还没有松开的颜色
        R.color.yzwidget_base_dsb5, // 按下松开之后的颜色
        R.color.yzwidget_base_dsb2, // 激活状态下的颜色
        R.color.yzwidget_alpha_24_white, //按下背景颜色
        isFill = false) // 是否支持边框 (not filled: drawn with a border)

/**
 * Returns 0 when the activity or its theme is null or the attribute does not resolve, since
 * TypedValue fields start at 0.
 */
internal fun resolveThemeAttrResId(activity: Activity?, @AttrRes attrId: Int): Int {
    val typedValue = TypedValue()
    try {
        activity?.theme?.apply {
            resolveAttribute(attrId, typedValue, true)
        }
    } catch (e: Throwable) {
        Log.d("ZanIM", e.message)
    }
    Log.d("getResourceId", typedValue.toString())
    return typedValue.resourceId
}

internal fun createStateDrawable(context: Context?, pressed: Drawable?, normal: Drawable?, disabled: Drawable? = null): Drawable {
    return StateListDrawable().apply {
        val focused = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_focused)
        val pressedAttr = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed)
        val checked = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked)
        val disabledAttr = intArrayOf(-android.R.attr.state_enabled)
        val enabled = intArrayOf(android.R.attr.state_enabled)

        // StateListDrawable takes the first matching set, so order matters: an enabled, pressed
        // view gets pressed before the bare enabled entry can show normal.
        addState(pressedAttr, pressed)
        // Focused and checked states also reuse the pressed drawable.
        addState(focused, pressed)
        addState(checked, pressed)
        // The negative id matches views whose enabled state is off; disabled may be null.
        addState(disabledAttr, disabled)
        addState(enabled, normal)
    }
}

/**
 * The functions above under the name the screens call them by.
 */
object ThemeUtils {
    fun resolveThemeAttrResId(activity: Activity?, @AttrRes attrId: Int): Int =
            com.youzan.mobile.zanim.util.resolveThemeAttrResId(activity, attrId)

    fun createStateDrawable(context: Context?, pressed: Drawable?, normal: Drawable?, disabled: Drawable? = null): Drawable =
            com.youzan.mobile.zanim.util.createStateDrawable(context, pressed, normal, disabled)

    fun getDefaultColors(): LoadingButtonStyle = defaultColors
}
