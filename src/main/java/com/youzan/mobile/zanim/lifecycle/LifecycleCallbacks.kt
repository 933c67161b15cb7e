package com.youzan.mobile.zanim.lifecycle

/**
 * Told by ZanIMManager about the IM session: start-up, app to foreground/background, resume after
 * a store switch, and stop on logout.
 */
interface LifecycleCallbacks {
    fun onStart()
    fun onEnterForeground()
    fun onEnterBackground()
    fun onResume()
    fun onStop()
}
