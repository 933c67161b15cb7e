package com.youzan.mobile.zanim.frontend.filepreview

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

/**
 * Download listener with empty callbacks, so subclasses override only the ones they need.
 */
open class DownloadProgressListener() : FileDownloadListener() {
    /**
     * The overload taking a Throwable stays empty here; FileDownloadActivity overrides it to bring
     * back its download button.
     */
    override fun error(task: BaseDownloadTask?, e: Throwable?) {}

    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

    override fun completed(task: BaseDownloadTask?) {}

    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}

    override fun warn(task: BaseDownloadTask?) {}


}
