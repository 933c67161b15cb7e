package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.ViewGroup

/**
 * The bottom dialog the quick-reply, order-query, summary, group and recall-hint dialog fragments
 * show their views in: full width, at the bottom of the screen, in the fragment's theme.
 */
class QuickReplyDialog(context: Context, theme: Int) : AppCompatDialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
