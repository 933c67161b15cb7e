package com.youzan.mobile.zanim.lifecycle

import com.youzan.mobile.zanim.ZanLog

/**
 * Built-in callback of ZanIMManager: writes each step of the IM session to the IM log, so the
 * connection's history can be read back from it.
 */
object ConnectionLifecycle : LifecycleCallbacks {

    private const val TAG = "ConnectionLifecycle"

    override fun onStart() = ZanLog.log(TAG, "start")

    override fun onEnterForeground() = ZanLog.log(TAG, "enter foreground")

    override fun onEnterBackground() = ZanLog.log(TAG, "enter background")

    override fun onResume() = ZanLog.log(TAG, "resume")

    override fun onStop() = ZanLog.log(TAG, "stop")
}
