/*
 * Shows a popup with three status rows, puts a check mark on the row for the status passed in, and
 * reports the row the user taps through onSelected before closing. All setup runs once in init.
 * The status cannot be changed after construction, so a new window is needed to show a different
 * current status. onClick maps the tapped row back to an OnlineStatus.
 */
package com.youzan.mobile.zanim.frontend.msglist.online

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import com.youzan.mobile.zanim.R

class OnlineStatusPopupWindow(
    private val activity: Activity,
    status: OnlineStatus,
    private val onSelected: (OnlineStatus) -> Unit): PopupWindow(activity), View.OnClickListener {

    private val onlineView: View
    private val restView: View
    private val holdView: View
    private val onlineCheck: ImageView
    private val restCheck: ImageView
    private val holdCheck: ImageView

    init {
        // Together these let a tap outside the window close it, and let the window take focus
        // while it is shown.
        isOutsideTouchable = true
        isFocusable = true

        // Android needs a non-null background drawable for outside touches to dismiss the window
        // on older versions.
        setBackgroundDrawable(ColorDrawable(Color.WHITE))

        val contentView = LayoutInflater.from(activity)
            .inflate(R.layout.zanim_popup_window_online_status, null)
        onlineView = contentView.findViewById(R.id.online)
        restView = contentView.findViewById(R.id.rest)
        holdView = contentView.findViewById(R.id.hold)
        onlineCheck = contentView.findViewById(R.id.online_check)
        restCheck = contentView.findViewById(R.id.rest_check)
        holdCheck = contentView.findViewById(R.id.hold_check)

        onlineView.setOnClickListener(this)
        restView.setOnClickListener(this)
        holdView.setOnClickListener(this)

        // The "rest" row stands for BUSY. Exactly one check is visible. INVISIBLE, not GONE, keeps
        // each row's space so the rows stay aligned.
        when(status) {
            OnlineStatus.ONLINE -> {
                onlineCheck.visibility = View.VISIBLE
                restCheck.visibility = View.INVISIBLE
                holdCheck.visibility = View.INVISIBLE
            }
            OnlineStatus.HOLD -> {
                onlineCheck.visibility = View.INVISIBLE
                restCheck.visibility = View.INVISIBLE
                holdCheck.visibility = View.VISIBLE
            }
            OnlineStatus.BUSY -> {
                onlineCheck.visibility = View.INVISIBLE
                restCheck.visibility = View.VISIBLE
                holdCheck.visibility = View.INVISIBLE
            }
        }

        this.contentView = contentView

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        animationStyle = android.R.style.Animation_Dialog

        // Elevation exists only from API 21 on, so older devices show the popup without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 30f
        }
    }

    /**
     * Rows are matched by identity with the inflated views. A click from any other view calls no
     * callback but still closes the window.
     */
    override fun onClick(view: View?) {
        if (view === onlineView) {
            onSelected(OnlineStatus.ONLINE)
        } else if (view === restView) {
            onSelected(OnlineStatus.BUSY)
        } else if (view === holdView) {
            onSelected(OnlineStatus.HOLD)
        }

        // The window closes after the callback, so onSelected runs while the popup is still
        // showing.
        dismiss()
    }
}
