package com.mobile.youzan.zcpconfig.reporter

import android.content.Context
import com.google.gson.Gson
import com.mobile.youzan.zcpconfig.ZCPLogger
import com.mobile.youzan.zcpconfig.reporter.entities.Record
import com.youzan.mobile.remote.ZanRemote
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Posts each record to the config platform's report endpoint as JSON, with the app's package.
 */
class RecordReporter private constructor(private val context: Context) {

    fun report(record: Record) {
        val json = Gson().toJsonTree(record).asJsonObject
        json.addProperty("app", context.packageName)
        val request = Request.Builder()
                .url(REPORT_URL)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                .build()
        ZanRemote.httpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                ZCPLogger.error(e)
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
            }
        })
    }

    companion object {
        private const val REPORT_URL = "https://zcp.shop.example/api/record/report"

        private var instance: RecordReporter? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): RecordReporter {
            return instance ?: RecordReporter(context.applicationContext).also { instance = it }
        }
    }
}
