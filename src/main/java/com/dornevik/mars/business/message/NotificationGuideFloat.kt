/*
 * Custom FrameLayout banner that invites the user to turn on notifications. Its host calls
 * refreshVisibility, which shows the banner only while notifications are off and the user has
 * never closed it, and tracks a display event each time it makes the banner visible. Closing the
 * banner stores a permanent preference flag and hides it. The open action only sends the user to
 * the system settings and leaves the next refresh to decide visibility.
 */
package com.dornevik.mars.business.message

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dornevik.mars.R
import com.dornevik.mars.medium.util.LogUtils
import com.dornevik.mars.medium.util.SharedPrefs
import com.youzan.mobile.push.device.NotificationUtils

class NotificationGuideFloat : FrameLayout, View.OnClickListener {
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // lookups below search them.
        val layout = LayoutInflater.from(context).inflate(R.layout.view_notification_guide_float, this, true)
        (layout.findViewById<View>(R.id.tv_go_open) as TextView).setOnClickListener(this)
        (layout.findViewById<View>(R.id.iv_close) as ImageView).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_go_open -> handleGoOpen(context)
            R.id.iv_close -> handleCancel(context)
        }
    }

    private fun handleCancel(context: Context) {
        markGuideShown()
        visibility = View.GONE
        trackEvent(context, "remind_open_apppush_close", "click", "提示打开Apppush浮层-关闭")
    }

    private fun handleGoOpen(context: Context) {
        LogUtils.logDebug("NotificationGuide","handleGoOpen")
        trackEvent(context, "remind_open_apppush_open", "click", "提示打开Apppush浮层-去开启")
        // The banner stays visible here; the next refreshVisibility hides it if notifications have
        // since been enabled.
        NotificationUtils.openNotificationSettings(context)
    }

    fun refreshVisibility(context: Context?) {
        // context!! throws on a null context. Example: with notifications disabled and the flag
        // unset, the result is VISIBLE plus a display event; with notifications enabled, the
        // result is GONE whatever the flag says.
        visibility = if (NotificationUtils.areNotificationsEnabled(context!!) || this.isGuideShown()) {
            View.GONE
        } else {
            trackEvent(context, "remind_open_apppush_display", "view", "提示打开Apppush浮层-曝光")
            View.VISIBLE
        }
    }

    fun trackEvent(context: Context?, eventSign: String, eventType: String, eventName: String) {
        NotificationGuideTracker.trackEventFull(context, eventSign, eventType, eventName, "jx_letter_station")
    }

    private fun markGuideShown() {
        // This flag has no expiry, unlike the time-stamped dialog flag kept by
        // NotificationGuideTracker, so a closed banner never reappears.
        SharedPrefs.getDefault().put("NotificationGuideFloatFlag", true)
    }

    private fun isGuideShown(): Boolean {
        return SharedPrefs.getDefault().getBoolean("NotificationGuideFloatFlag", false)
    }
}
