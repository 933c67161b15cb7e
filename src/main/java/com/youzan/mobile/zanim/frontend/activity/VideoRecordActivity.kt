package com.youzan.mobile.zanim.frontend.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.youzan.mobile.zanim.frontend.view.ZanVideoRecordView

/**
 * Records a short video with ZanVideoRecordView; when a recording is confirmed, the result
 * (RESULT_OK) carries the video path, its first-frame picture, the length in milliseconds and the
 * size in bytes under the keys below.
 */
class VideoRecordActivity : BaseActivity() {

    companion object {
        const val videoUrlKey = "video_url"
        const val thumbKey = "video_thumb"
        const val timeKey = "video_time"
        const val sizeKey = "video_size"
    }

    private lateinit var recordView: ZanVideoRecordView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recordView = ZanVideoRecordView(this)
        setContentView(recordView)
        recordView.setOnCompleteCallback(object : ZanVideoRecordView.RecordListener {
            override fun onRecordComplete(videoPath: String, imgPath: String, recordTime: Long, fileSize: Long) {
                setResult(Activity.RESULT_OK, Intent()
                        .putExtra(videoUrlKey, videoPath)
                        .putExtra(thumbKey, imgPath)
                        .putExtra(timeKey, recordTime)
                        .putExtra(sizeKey, fileSize))
                finish()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        recordView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        recordView.releaseResources()
    }
}
