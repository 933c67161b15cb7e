/*
 * One popup menu entry. A themeValue other than -1 names a theme attribute that overrides icon,
 * and doWhat runs on tap.
 */
package com.youzan.mobile.zanim.frontend.msglist.setting

import android.content.Context
import android.support.annotation.AttrRes
import android.support.annotation.DrawableRes

data class SettingMenuOption(
        val title: String,
        @DrawableRes
        val icon: Int = 0,
        @AttrRes
        val themeValue: Int = -1,
        val doWhat: (Context) -> Unit)
