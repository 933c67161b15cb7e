package com.youzan.mobile.zanim.process

import android.app.Application
import android.os.Build
import android.os.Process
import java.io.File

object ProcessUtil {

    /**
     * Name of the process this code runs in (the package name for the app's main process).
     */
    @JvmStatic
    fun currentProcessName(): String {
        if (Build.VERSION.SDK_INT >= 28) {
            Application.getProcessName()?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        return try {
            File("/proc/${Process.myPid()}/cmdline").readText().trim { it <= ' ' || it == '\u0000' }
        } catch (e: Exception) {
            ""
        }
    }
}
