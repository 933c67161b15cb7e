/*
 * Shows a vertical list of label/value rows, inflating one row per pair passed to setup. The
 * gravity and colour fields are copied into each row as it is inflated, so changes to them take
 * effect only on the next setup call.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.zanim.R

class KeyValueLayout : LinearLayout {

    var titleGravity = Gravity.RIGHT
    var contentGravity = Gravity.LEFT
    var titleTextColor = Color.parseColor("#727272")
    var contentTextColor = Color.parseColor("#333333")

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * Replaces all rows; a null or empty list leaves the layout empty.
     */
    fun setup(sources: List<Pair<CharSequence, CharSequence?>>?) {

        removeAllViews()

        if (sources == null || sources.isEmpty()) {
            return
        }

        for (keyValue in sources) {
            addView(keyValue)
        }
    }

    /**
     * Private overload that takes a pair. The cast on its last line sends the row to the framework
     * addView(View) instead of back into this method.
     */
    private fun addView(item: Pair<CharSequence, CharSequence?>) {

        val inflater = LayoutInflater.from(context)

        // attachToRoot is false, so the row gets layout params generated against this layout but
        // is added explicitly below.
        val root = inflater.inflate(R.layout.zanim_item_keyvalue, this, false) as LinearLayout
        val key = root.findViewById(R.id.item_title) as TextView
        val value = root.findViewById(R.id.item_content) as TextView

        key.text = item.first
        key.gravity = titleGravity
        value.gravity = contentGravity
        key.setTextColor(titleTextColor)
        value.setTextColor(contentTextColor)
        value.text = item.second
        value.includeFontPadding = false
        // Lets clickable spans in the value text respond to taps.
        value.movementMethod = LinkMovementMethod.getInstance()

        addView(root as View)
    }
}
