/*
 * A navigation bar that adds nothing to YZNavigationBar, with Kotlin-overloaded constructors for
 * inflation from XML.
 */
package com.youzan.mobile.zanim.frontend.view.want

import android.content.Context
import android.util.AttributeSet
import com.youzan.retail.ui.widget.YZNavigationBar

class IMYZNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : YZNavigationBar(context, attrs, defStyleAttr)
