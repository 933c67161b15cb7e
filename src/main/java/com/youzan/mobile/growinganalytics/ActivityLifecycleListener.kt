package com.youzan.mobile.growinganalytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.youzan.mobile.growinganalytics.event.EventName

/**
 * Follows the activities: pageName is the activity on screen; with auto tracking on, page views
 * are sent when an activity resumes, and the app going to the background is sent and flushed.
 */
internal class ActivityLifecycleListener(private val tracker: Tracker) : Application.ActivityLifecycleCallbacks {

    var pageName: String? = null
        private set

    private var started = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    override fun onActivityResumed(activity: Activity) {
        pageName = activity.componentName.className
        if (Tracker.autoTrackEnabled && Tracker.pageTrackingEnabled) {
            tracker.trackPageView(EventName.EnterPage, activity, null, null)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (Tracker.autoTrackEnabled && Tracker.pageTrackingEnabled) {
            tracker.trackPageView(EventName.LeavePage, activity, null, null)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        started--
        if (started <= 0) {
            started = 0
            if (Tracker.autoTrackEnabled) {
                tracker.newAutoEvent(EventName.Background).send()
            }
            tracker.flush()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
