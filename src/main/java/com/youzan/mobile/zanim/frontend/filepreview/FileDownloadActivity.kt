/*
 * Shows a remote file's icon, name and size and lets the user download it, then opens a preview
 * when the download finishes. onCreate reads a FileInfo from the intent extra, fills the views and
 * shows the download button. A tap on the button asks for storage permissions, checks the network,
 * swaps the button for the progress wheel and calls startDownload. startDownload builds a
 * FileDownloader task whose listener drives the wheel, and records the task id in
 * FileDownloadManager. A tap on the wheel and onDestroy both look up that stored id by remote path
 * to pause the task.
 */
package com.youzan.mobile.zanim.frontend.filepreview

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.activity.BaseActivity
import com.youzan.mobile.zanim.frontend.permission.PermissionRequest
import com.youzan.mobile.zanim.frontend.permission.PermissionRequester
import com.youzan.mobile.zanim.frontend.view.DonutProgress
import com.youzan.mobile.zanim.image.NetworkUtils
import com.youzan.retail.ui.widget.LoadingButton

class FileDownloadActivity : BaseActivity() {
    private lateinit var toolbar: Toolbar
    private lateinit var btnDownload: LoadingButton
    private lateinit var progressWheel: DonutProgress
    private lateinit var progressLayout: RelativeLayout

    private lateinit var ivFileType: ImageView
    private lateinit var tvFileName: AppCompatTextView
    private lateinit var tvFileSize: AppCompatTextView

    /**
     * Set in onCreate from the intent extra, then read by startDownload, both click listeners and
     * onDestroy.
     */
    private lateinit var fileInfo: FileInfo

    /**
     * Holds the listener of the latest task started from this screen; onDestroy clears it.
     */
    private var downloadListener: DownloadProgressListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_file_download)
        // Without the FileInfo extra nothing can be shown, so the activity closes before any view
        // or fileInfo is assigned.
        if (intent == null || !intent.hasExtra(FilePreviewManager.fileInfoExtraKey)) {
            finish()
            return
        }
        fileInfo = intent.getParcelableExtra(FilePreviewManager.fileInfoExtraKey)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A null file name becomes empty text for both the icon lookup and the name label.
        val fileName = fileInfo.fileName ?: ""
        // The toolbar shows no title; the name appears in tvFileName instead.
        supportActionBar?.title = ""

        progressLayout = findViewById(R.id.progress_layout)
        progressWheel = findViewById(R.id.progressbar)
        ivFileType = findViewById(R.id.iv_file_type)
        tvFileName = findViewById(R.id.tv_file_name)
        tvFileSize = findViewById(R.id.tv_file_size)
        btnDownload = findViewById(R.id.btn_download)

        ivFileType.setImageResource(FilePreviewManager.getFileIconRes(fileName))
        tvFileName.text = fileName
        tvFileSize.text = "文件大小：${fileInfo.fileSize}"

        btnDownload.setOnClickListener(StoragePermissionClickListener(this))
        // Tapping the progress area pauses the task and brings back the button; passing
        // isDownloaded as true makes the button read as continue download.
        progressLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                toggleDownloadViews(false, true)
                FileDownloadManager.pauseDownload(fileInfo.remotePath)
            }
        })

        FileDownloadManager.initDownloader(this)
        // The first state always shows the button, labelled continue download when a temp file for
        // the url already exists.
        toggleDownloadViews(false, isDownloaded = FileDownloadManager.isDownloaded(fileInfo.remotePath))
    }

    private fun startDownload() {
        // The local path is derived from the remote path, so every start for the same url writes
        // to the same file.
        fileInfo.localPath = FilePreviewManager.getLocalFilePath(fileInfo.remotePath)
        downloadListener = object : DownloadProgressListener() {
            // The float conversion happens before the division, so 512 of 2048 bytes gives 512f /
            // 2048 * 100 = 25 rather than 0; a zero total is caught first so the wheel never gets
            // NaN or Infinity.
            override fun progress(task: BaseDownloadTask?, soFar: Int, total: Int) {
                if (total == 0) {
                    progressWheel.setProgress(0f)
                } else {
                    progressWheel.setProgress(soFar.toFloat() / total * 100)
                }
            }

            override fun started(task: BaseDownloadTask?) {
                // A null task falls back to 0 bytes, which the check below turns into an empty
                // wheel.
                val progress = task?.getSmallFileSoFarBytes() ?: 0
                val total = task?.getSmallFileTotalBytes() ?: 0
                if (task == null || total == 0) {
                    progressWheel.setProgress(0f)
                } else {
                    progressWheel.setProgress(progress.toFloat() / total * 100)
                }
            }

            override fun completed(task: BaseDownloadTask?) {
                progressWheel.setProgress(100f)
                // Once the file is complete, tapping the wheel no longer pauses anything.
                progressLayout.setOnClickListener(NoOpClickListener)
                FilePreviewManager.previewFile(this@FileDownloadActivity, fileInfo)
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                // A failed task brings back the button so the download can be tried again.
                Toast.makeText(this@FileDownloadActivity, R.string.zanim_network_error_please_check,
                        Toast.LENGTH_SHORT).show()
                // The button label follows whether a partial temp file remains for the url.
                toggleDownloadViews(false, FileDownloadManager.isDownloaded(fileInfo.remotePath))
            }
        }
        val downloadTask = FileDownloader.getImpl().create(fileInfo.remotePath)
                .setPath(fileInfo.localPath).setListener(downloadListener)
        // The id is stored before start so a pause by remote path can find this task; a later
        // start for the same url replaces it.
        FileDownloadManager.putTaskId(fileInfo.remotePath, downloadTask.getId())
        downloadTask.start()
    }

    /**
     * isDownloaded only picks the button label and is ignored while downloading.
     */
    private fun toggleDownloadViews(isDownloading: Boolean, isDownloaded: Boolean) {
        if (isDownloading) {
            btnDownload.visibility = View.GONE
            progressLayout.visibility = View.VISIBLE
        } else {
            btnDownload.visibility = View.VISIBLE
            btnDownload.setText(if (isDownloaded)
                R.string.zanim_file_continue_download
            else
                R.string.zanim_file_download)
            progressLayout.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Home closes the screen, and the item is still passed on to super.
            android.R.id.home ->
                finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // fileInfo is not set when the activity was finished for a missing extra
        if (::fileInfo.isInitialized) {
            // A url with no stored id makes this do nothing.
            FileDownloadManager.pauseDownload(fileInfo.remotePath)
        }
        downloadListener = null
        super.onDestroy()
    }

    /**
     * Set on the progress area once the download completes.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }

    /**
     * Keeps the activity so the permission callback can reach its private fileInfo,
     * toggleDownloadViews and startDownload.
     */
    private class StoragePermissionClickListener(private val activity: FileDownloadActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            PermissionRequester.requestPermissions(
                    activity,
                    PermissionRequest(
                            permissions = listOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE),
                            rationaleMessage = R.string.zanim_file_storage_permission_desc,
                            deniedMessage = R.string.zanim_file_storage_permission_denied,
                            grandAction = {
                                if (!NetworkUtils.isNetworkAvailable(activity)) {
                                    // Without network the views stay as they are and only a toast
                                    // is shown.
                                    Toast.makeText(activity, R.string.zanim_network_error_please_check,
                                            Toast.LENGTH_SHORT).show()
                                } else {
                                    val isDownloaded = FileDownloadManager.isDownloaded(activity.fileInfo.remotePath)
                                    activity.toggleDownloadViews(true, isDownloaded)
                                    activity.startDownload()
                                }
                            }
                    )
            )

        }
    }
}
