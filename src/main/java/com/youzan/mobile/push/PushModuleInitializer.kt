package com.youzan.mobile.push

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Hooks the push module into the app once: whenever an activity comes to the front, the Getui
 * connection (if it is the active one) is resumed with it.
 */
object PushModuleInitializer {

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                PushManager.resumeGetuiConnection(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
