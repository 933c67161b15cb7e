/*
 * Reads the app's label from its string resource and returns the text, or null when no context is
 * given or the resource lookup throws.
 */
package com.youzan.mobile.zanim.image

import android.content.Context
import android.util.Log

object AppLabelHelper {

    fun getAppLabel(context: Context?): String? {
        if (context != null) {
            val packageName = context.packageName
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            var value: String?
            value = try {
                context.resources.getString(labelRes)
            } catch (thr : Throwable) {
                Log.d("ZanIM", thr.message)
                null
            }
            return value
        }
        return null
    }

}
