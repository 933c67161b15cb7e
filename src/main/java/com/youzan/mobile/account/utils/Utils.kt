/*
 * Helpers that build a header-ready user agent string and read the app's version name, each with a
 * fallback when the system call fails.
 */
package com.youzan.mobile.account.utils

import android.content.Context
import android.os.Build
import android.webkit.WebSettings

object Utils {

    fun getUserAgent(context: Context): String {
        val userAgent: String = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> try {
                WebSettings.getDefaultUserAgent(context)
            } catch (e: Exception) {
                System.getProperty("http.agent")
            }

            else -> System.getProperty("http.agent")
        }
        val sb = StringBuffer()
        val length = userAgent.length
        for (i in 0 until length) {
            val c = userAgent[i]
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", c.toInt()))
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }

    fun getVersionName(context: Context): String {
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "unknown"
    }
}
