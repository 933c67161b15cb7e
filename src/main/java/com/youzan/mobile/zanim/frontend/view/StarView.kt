package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.support.annotation.IntRange
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.youzan.mobile.zanim.R

/**
 * Inflates a star layout into itself and shows a rating by switching the first five children
 * between selected and unselected star images. For example, setStar(3) fills children 0 to 2 and
 * empties children 3 and 4. The inflated layout must supply at least five ImageView children.
 */
class StarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.zanim_star_view, this)
    }

    fun setStar(@IntRange(from = 0, to = 5) stars: Int) {
        for (i in 0..4) {
            val imageView = getChildAt(i) as ImageView
            imageView.setImageResource(if (i < stars) R.drawable.zanim_ic_star_selected else R.drawable.zanim_ic_star_un_select)
        }
    }

}
