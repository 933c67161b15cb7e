/*
 * Times one network load from onStart and reports its duration and config id through
 * RecordReporter, with status 2 on success, and status 1 plus a NETWORK_ERROR message on failure.
 */
package com.mobile.youzan.zcpconfig.cache

import android.content.Context
import com.mobile.youzan.zcpconfig.ZCPConfig
import com.mobile.youzan.zcpconfig.reporter.RecordReporter
import com.mobile.youzan.zcpconfig.reporter.entities.Record

class ConfigLoadReporter : LoadListener {

    /**
     * Stays -1 until onStart is called, so a success or error without a prior start reports
     * nothing.
     */
    private var startTime = -1L

    override fun onStart(config: ZCPConfig, context: Context) {
        startTime = System.currentTimeMillis()
    }

    override fun onSuccess(config: ZCPConfig, context: Context) {
        if (startTime != -1L) {
            val duration = System.currentTimeMillis() - startTime
            Record().apply {
                status = 2
                this.duration = duration
                this.configId = config.id
            }.let {
                RecordReporter.getInstance(context).report(it)
            }
        }
    }

    override fun onError(config: ZCPConfig, context: Context, throwable: Throwable) {
        if (startTime != -1L) {
            val duration = System.currentTimeMillis() - startTime
            Record().apply {
                status = 1
                this.duration = duration
                this.configId = config.id
                this.message = "NETWORK_ERROR"
            }.let {
                RecordReporter.getInstance(context).report(it)
            }
        }
    }

}
