package com.youzan.mobile.zanim.frontend.activity

import android.os.Bundle
import com.youzan.mobile.zanim.frontend.view.ZanVideoView

/**
 * Plays the video of a video message (extra "videoUrl") full screen.
 */
class VideoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoView = ZanVideoView(this)
        setContentView(videoView)
        intent.getStringExtra("videoUrl")?.let { videoView.setUrl(it) }
    }
}
