package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.content.Context
import android.support.annotation.DrawableRes
import android.view.View
import io.reactivex.Observable

/**
 * The name the toolbox controller, adapter and views use for a toolbox entry.
 */
typealias ToolBoxItem = ToolBox

/**
 * Items built with showImmediately false here always supply visibilityObservable. newTagEnable
 * stays optional.
 */
data class ToolBox(
        val title: String,
        @DrawableRes val icon: Int,
        val newTagEnable: ((Context) -> Boolean)? = null,
        val showImmediately: Boolean = true,
        val visibilityObservable: Observable<Boolean>? = null,
        val clickListener: (View, Context) -> Unit
)
