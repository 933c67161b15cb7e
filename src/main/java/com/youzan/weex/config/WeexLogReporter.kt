/*
 * Forwards Weex log lines that signal errors to a remote record reporter, tagged with the id of
 * the config passed to initConfig. Until initConfig is called, onLog does nothing.
 */
package com.youzan.weex.config

import android.content.Context
import com.mobile.youzan.zcpconfig.ZCPConfig
import com.mobile.youzan.zcpconfig.reporter.RecordReporter
import com.mobile.youzan.zcpconfig.reporter.entities.Record
import com.taobao.weex.utils.WXLogUtils
import com.youzan.mobile.zanim.IMFactory

object WeexLogReporter : WXLogUtils.LogWatcher {

    private var config: ZCPConfig? = null

    fun initConfig(topConfig: ZCPConfig) {
        config = topConfig
    }

    val context: Context
        get() = IMFactory.get().context


    /**
     * Two cases report a record with status 5: an error-level entry whose tag is not weex_perf, or
     * a jsLog entry whose content starts with __ERROR. Example: an info-level jsLog entry "__ERROR
     * x" is reported, but an error-level weex_perf entry is not.
     */
    override fun onLog(level: String?, tag: String?, content: String?) {
        config?.run {
            if ("error" == level && "weex_perf" != tag) {
                val record = Record()
                record.status = 5
                record.configId = id
                record.message = content
                RecordReporter.getInstance(context).report(record)
            } else
            if (content != null && "jsLog" == tag && (content.startsWith("__ERROR"))) {
                val record = Record()
                record.status = 5
                record.configId = id
                record.message = content
                RecordReporter.getInstance(context).report(record)
            }
        }
    }
}
