/*
 * Keeps the notification guide's shown state in the default SharedPrefs and sends its analytics
 * through Tracker, tagging each event with the remind_open_apppush component. markShown writes the
 * flag and the time together, and hasShownRecently reads both.
 */
package com.dornevik.mars.business.message

import android.content.Context

import com.dornevik.mars.medium.util.LogUtils
import com.dornevik.mars.medium.util.SharedPrefs
import com.dornevik.mars.medium.util.Tracker

import java.util.HashMap

object NotificationGuideTracker {
    @JvmStatic
    fun hasShownRecently(): Boolean {
        val prefs = SharedPrefs.getDefault()
        if (!prefs.getBoolean("NotificationGuideShowFlag", false)) {
            return false
        }

        // The window is 3*30*24*3600 = 7,776,000 seconds (90 days). Multiplying by 1000L makes it
        // a Long of 7,776,000,000 ms, a value that would overflow an Int. If the flag is set but
        // no time is stored, the time reads as 0, so the difference is huge and the result is
        // false.
        val lastShownTime = SharedPrefs.getDefault().getLong("NotificationGuideShowTime", 0)
        // 最近 3 个月内展示过
        return System.currentTimeMillis() - lastShownTime < 3 * 30 * 24 * 3600 * 1000L
    }

    @JvmStatic
    fun markShown() {
        LogUtils.logDebug("NotificationGuide","save optflag")
        SharedPrefs.getDefault().put("NotificationGuideShowFlag", true)
        SharedPrefs.getDefault().put("NotificationGuideShowTime", System.currentTimeMillis())
    }

    @JvmStatic
    fun trackEvent(context: Context?, eventSign: String, eventType: String, pageType: String) {
        // Sends an empty event name; callers needing a name use trackEventFull.
        trackEventFull(context, eventSign, eventType, "", pageType)
    }

    @JvmStatic
    fun trackEventFull(context: Context?, eventSign: String, eventType: String, eventName: String, pageType: String) {
        val component = HashMap<String, String>()
        component["component"] = "remind_open_apppush"

        Tracker.trackEvent(context, eventSign, eventType, eventName, component, pageType)
    }
}
