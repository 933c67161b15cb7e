/*
 * Builds a white, focusable popup whose content is a vertical column holding one inflated row per
 * SettingMenuOption, in list order. Each row's icon comes from the option's theme attribute or its
 * drawable id. Tapping a row dismisses the popup and then runs the option's action. The content is
 * measured during construction, so getContentWidth can report a width before the popup is shown.
 */
package com.youzan.mobile.zanim.frontend.msglist.setting

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.util.ThemeUtils

class SettingMenuPopup(private val fragment: Fragment, private val options: List<SettingMenuOption>) : PopupWindow(fragment.activity) {
    init {

        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        // Outside touches combined with focus let a tap outside dismiss the popup. On older
        // Android releases this dismissal works only when a background drawable is set.
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        contentView = LinearLayout(fragment.context)
        (contentView as LinearLayout).orientation = LinearLayout.VERTICAL

        options.forEach { option ->
            val itemView = LayoutInflater.from(fragment.activity).inflate(R.layout.zanim_item_popup_window_setting_menu, null, false)
            itemView.findViewById<ImageView>(R.id.icon).also {
                // -1 is the default meaning no theme attribute. With no attribute and the default
                // icon of 0, setImageResource(0) leaves the icon empty.
                it.setImageResource(if(option.themeValue != -1) {
                    ThemeUtils.resolveThemeAttrResId(fragment.activity as Activity, option.themeValue)
                } else {
                    option.icon
                })
            }
            itemView.findViewById<TextView>(R.id.title).also { it.text = option.title }
            itemView.findViewById<LinearLayout>(R.id.root).also { it.setOnClickListener {
                dismiss()
                option.doWhat.invoke(it.context)
            } }
            (contentView as LinearLayout).addView(itemView)
        }
        animationStyle = android.R.style.Animation_Dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 30f
        }
        // Measuring with UNSPECIFIED lets the column take its natural size, so measuredWidth
        // becomes the widest row plus padding.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    }

    fun getContentWidth():Int = contentView.measuredWidth
}
