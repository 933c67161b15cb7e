/*
 * Stores log entries locally and uploads them in batches. log wraps its arguments in a LogBean and
 * enqueue posts the insert to a handler on a dedicated HandlerThread; after each insert the stored
 * count is read, and at five or more an upload is handed to a single-thread executor. reportLogs
 * reads entries, serializes them with Gson, sends them synchronously with the access token and
 * deletes stored entries on a positive response. Both the upload and the delete hold the same
 * lock.
 */
package com.youzan.mobile.zanlog.report

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.zanlog.config.ConfigCenter
import com.youzan.mobile.zanlog.upload.service.ServiceFactory
import com.youzan.zanlog.LogBean
import com.youzan.zanlog.LogDao
import com.youzan.zanlog.LogService
import java.util.concurrent.Executors

class SkyLogManager {
    private var logDao: LogDao? = null
    private var context: Context? = null

    private val lock = Any()

    /**
     * Backs mHandler's looper, so every insert and count runs one at a time on this thread.
     */
    private val logThread: HandlerThread = HandlerThread("logThread")

    companion object {
        @JvmStatic
        val INSTANCE: SkyLogManager by lazy {
            SkyLogManager()
        }

        // A single worker, shared through the companion, runs queued uploads one after another.
        private val logExecutor = Executors.newFixedThreadPool(1)
    }

    fun log(biz: String, code: Int, sign: String, detail: String) {
        val logBean = LogBean(biz, code, sign, detail)
        enqueue(logBean)
    }

    /**
     * If logDao is null, nothing is posted and the entry is dropped.
     */
    private fun enqueue(logBean: LogBean?) {
        logDao?.let {
            mHandler.post {
                logBean?.let { logDao?.insert(it) }
                val count = logDao?.count() ?: 0
                Log.i("SkyLogManager", "count: $count")
                // Upload once at least five entries are stored
                if (count >= 5) {
                    reportAsync()
                }
            }
        }
    }

    fun reportAsync() {
        logExecutor.execute { reportLogs() }
    }

    init {
        logThread.start()
    }

    /**
     * This is lazy so the looper is read only after init has started logThread.
     */
    private val mHandler: Handler by lazy {
        Handler(logThread.looper)
    }

    private fun reportLogs() {
        // The lock is reentrant, so the nested lock in deleteUploaded cannot deadlock with this
        // one.
        synchronized(lock) {
            Log.i("SkyLogManager", "report: ")
            val downloadService = ServiceFactory.createService(context, LogService::class.java, LogService.Companion.baseUrl())
            val list = logDao?.query(5)
            // If logDao is null or the query returns nothing, it returns before any network call.
            if (list.isNullOrEmpty()) {
                Log.i("SkyLogManager", "天网日志为空，忽略")
                return
            }
            val toJson = Gson().toJson(list)
            // Exceptions from the request are swallowed, so a failed upload leaves the entries
            // stored for a later attempt.
            kotlin.runCatching {
                val uploadCall = downloadService.report(toJson, ConfigCenter.getInstance().accessToken).execute()
                if (!uploadCall.isSuccessful) {
                    return
                }
                if (uploadCall.body() == null) {
                    return
                }
                Log.i("SkyLogManager", "onReportResponse: " + uploadCall.body())
                val baseResponse = uploadCall.body()
                // Entries are deleted only on an explicit true; a null or false response keeps
                // them.
                if (baseResponse?.response == true) {
                    deleteUploaded()
                }
            }
        }
    }

    private fun deleteUploaded() {
        logDao?.apply {
            synchronized(lock) {
                delete()
                // This query is used only to log how many entries remain.
                val list = query(0)
                Log.i("LogDao", "delete: now size " + list?.size)
            }
        }
    }
}
