/*
 * Shows a focusable popup of strings that closes on an outside touch, and reports the tapped row's
 * index to the caller before closing itself. The constructor inflates the list layout and attaches
 * a SimpleTextAdapter to it. It then replaces the WRAP_CONTENT width with the width of the widest
 * row, found by measureContentWidth, and only after that installs the inflated view as the content
 * view. The height still wraps the content.
 */
package com.youzan.mobile.zanim.frontend.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.youzan.mobile.zanim.R

class SimpleListPopupWindow(activity: Activity, contentsList: List<String>,
                            clickListener: (position: Int) -> Unit) : PopupWindow(activity) {

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // The adapter callback runs the caller's listener first and then dismisses, so the
        // listener still sees the popup showing.
        val listAdapter = SimpleTextAdapter(activity, contentsList) {
            clickListener(it)
            dismiss()
        }
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.zanim_popup_window_simple_list, null, false)
        val listView = view.findViewById<ListView>(R.id.listview)
        listView.adapter = listAdapter
        // This is a pixel width measured before the popup is shown. An empty list gives 0.
        width = measureContentWidth(listAdapter, activity)
        animationStyle = android.R.style.Animation_Dialog

        // Elevation exists only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            elevation = 30f
        }

        contentView = view
    }

    /**
     * Measures every item of the adapter and returns the widest one, so the popup wraps its content.
     */
    private fun measureContentWidth(adapter: ListAdapter, context: Context): Int {
        var mMeasureParent: ViewGroup? = null
        // UNSPECIFIED in both directions lets each row report its natural size, not a size clamped
        // by a parent.
        val mMeasureSpecWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val mMeasureSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        var maxWidth = 0
        var itemView: View? = null
        var itemType = 0
        val count = adapter.count
        for (i in 0 until count) {
            val positionType = adapter.getItemViewType(i)
            // When the view type changes, the reused view is dropped so getView never gets a
            // convertView of another type.
            if (positionType != itemType) {
                itemType = positionType
                itemView = null
            }
            // One throwaway FrameLayout serves as the parent for every row, so inflated rows get
            // proper layout params.
            if (mMeasureParent == null) {
                mMeasureParent = FrameLayout(context)
            }
            itemView = adapter.getView(i, itemView, mMeasureParent)
            itemView!!.measure(mMeasureSpecWidth, mMeasureSpecHeight)
            val itemWidth = itemView.measuredWidth
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth
            }
        }
        return maxWidth
    }


    /**
     * The superclass gets no items; the count and the rows come straight from contents.
     */
    class SimpleTextAdapter(private val activity: Activity, private val contents: List<String>,
                            private val clickListener: (position: Int) -> Unit)
        : ArrayAdapter<String>(activity.applicationContext, R.layout.zanim_item_popup_window_simple_text) {

        override fun getCount() = contents.size

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A fresh row is inflated on every call and convertView is ignored, which is why the
            // ViewHolder lint is suppressed.
            val itemView = LayoutInflater.from(activity).inflate(R.layout.zanim_item_popup_window_simple_text,
                    parent, false)
            val contentTextView = itemView.findViewById<TextView>(R.id.content)
            contentTextView.text = contents[position]
            // The TextView handles the click itself, passing the position captured when the row
            // was built.
            contentTextView.setOnClickListener {
                clickListener(position)
            }
            return itemView
        }
    }

}
