/*
 * Keeps one process-wide, in-memory map from remote url to FileDownloader task id, so a download
 * can be paused by its url alone. Whether a url counts as downloaded is answered by
 * FilePreviewManager's temp-file check.
 */
package com.youzan.mobile.zanim.frontend.filepreview

import android.content.Context
import com.liulishuo.filedownloader.FileDownloader

object FileDownloadManager {
    // download task ids keyed by remote url
    private var taskIdMap: MutableMap<String, Int>? = null

    /**
     * The map is created on first use.
     */
    private fun getTaskMap(): MutableMap<String, Int> {
        if (taskIdMap == null) {
            taskIdMap = HashMap()
        }
        return taskIdMap!!
    }

    fun initDownloader(context: Context) {
        FileDownloader.setup(context.applicationContext)
    }

    /**
     * An earlier id for the same url is dropped, so the map holds at most one id per url.
     */
    fun putTaskId(url: String, id: Int) {
        removeTaskId(url)
        getTaskMap().put(url, id)
    }

    fun removeTaskId(url: String): Int? {
        return getTaskMap().remove(url)
    }

    fun getTaskId(url: String): Int? {
        return getTaskMap()[url]
    }

    fun pauseDownload(url: String) {
        val taskId = getTaskId(url)
        // An unknown url has no id, so nothing is paused.
        taskId?.let {
            FileDownloader.getImpl().pause(it)
        }
    }

    fun isDownloaded(url: String): Boolean {
        return FilePreviewManager.hasTempFile(url)
    }
}
