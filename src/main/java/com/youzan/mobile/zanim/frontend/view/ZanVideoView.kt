/*
 * Wraps a VideoView in an inflated set of controls: a play overlay, a play/pause button, a seek
 * bar, start and end time labels, a cancel button and an invalid-state panel. Playback state
 * changes go through playVideo and pauseVideo. These keep the icons and overlay in step and start
 * or stop ProgressHandler's message-1 loop, which pushes the position and duration into the labels
 * and the seek bar each second. Dragging the seek bar suspends that loop, seeks, and restarts it.
 * The context must be an Activity. setUrl only sets the source, while setStartUrl also starts
 * playback.
 */
package com.youzan.mobile.zanim.frontend.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.image.TimeFormatter

class ZanVideoView : FrameLayout {

    private lateinit var activity: Activity
    private lateinit var vvVideo: VideoView
    private lateinit var play: ImageView
    private lateinit var ivPauseOrPlay: ImageView
    private lateinit var seekBar: SeekBar
    private lateinit var tvStart: TextView
    private lateinit var tvEnd: TextView
    private lateinit var videoLayout: LinearLayout
    private lateinit var ivCancel: ImageView
    private lateinit var llInvalid: LinearLayout
    private lateinit var tvMsg: TextView
    private lateinit var tvMsgContext: TextView
    /**
     * Holds the last value passed to setUrl or setStartUrl, even an empty one.
     */
    private var currentUrl: String = ""
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this view.
     * As an inner class, it reads this view's widgets directly.
     */
    private val handler = ProgressHandler()


    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context, attrs)
    }


    companion object {
    }

    /**
     * 初始化View及布局
     */
    private fun initViews(context: Context, attrs: AttributeSet?) {
        // Throws ClassCastException for a non-Activity context. The activity is used for toasts,
        // window flags and finish.
        this.activity = context as Activity
        LayoutInflater.from(context).inflate(R.layout.zanim_view_video, this)
        vvVideo = findViewById(R.id.zanvvVideo)
        play = findViewById(R.id.iv_play)
        ivPauseOrPlay = findViewById(R.id.tv_pause_play)
        seekBar = findViewById(R.id.seekBar)
        tvStart = findViewById(R.id.tv_start)
        tvEnd = findViewById(R.id.tv_end)
        videoLayout = findViewById(R.id.videoLayout)
        ivCancel = findViewById(R.id.iv_cancel)
        llInvalid = findViewById(R.id.ll_invalid)
        tvMsg = findViewById(R.id.tv_msg)
        tvMsgContext = findViewById(R.id.tv_msg_context)
        // This is only a starting value, because every tick of ProgressHandler overwrites max with
        // the current duration.
        seekBar.max = vvVideo.duration
        initListeners()

    }

    fun setUrl(url: String) {
        currentUrl = url
        // On an empty url, shows a toast and leaves the video source unchanged, but currentUrl
        // already holds the empty string.
        if (TextUtils.isEmpty(currentUrl)) {
            Toast.makeText(activity, "播放路径不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        vvVideo.setVideoURI(Uri.parse(currentUrl))
    }

    /**
     * 初始化Listeners
     */
    private fun initListeners() {
        // 触摸开始播放或暂停
        vvVideo.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Action 0 is ACTION_DOWN, so one tap toggles once. Returning false leaves the
                // event unconsumed.
                if (event.action == 0) {
                    togglePlayPause()
                }
                return false
            }
        })
        // 播放完成监听
        vvVideo.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                // Puts the controls back into their paused look and stops the tick loop. The
                // position stays at the end.
                ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_play_low)
                play.visibility = View.VISIBLE
                myHandler.removeMessages(1)
            }
        })
        // 点击进行播放暂停事件
        ivPauseOrPlay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                togglePlayPause()
            }
        })
        // 拖动
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Fires both for user drags and for the handler setting progress, so tvStart
                // follows either. Example: with duration 30000 and progress reaching 30000, the
                // play controls are shown.
                setTimeText(tvStart, progress)
                //播放结束
                if (vvVideo.duration == progress) {
                    play.visibility = View.VISIBLE
                    ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_play_low)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Stops ticks so the handler does not move the thumb while the user drags it.
                myHandler.removeMessages(1)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeks to the released thumb position in milliseconds, then restarts the tick
                // loop at once, whether or not the video is playing.
                vvVideo.seekTo(seekBar?.progress!!)
                myHandler.sendEmptyMessage(1)
            }
        })
        //关闭
        ivCancel.setOnClickListener { v -> activity.finish() }
    }


    /**
     * Exposes the same handler that the class uses internally as handler.
     */
    val myHandler: Handler
        get() = handler


    /*每秒更新播放进度*/
    @SuppressLint("HandlerLeak")
    inner class ProgressHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 1 is the only message handled. Setting seekBar.progress here also triggers
            // onProgressChanged above.
            if (msg.what == 1) {
                val current = vvVideo.currentPosition
                val duration = vvVideo.duration
                setTimeText(tvStart, current)
                setTimeText(tvStart, current)
                setTimeText(tvEnd, duration)
                seekBar.max = duration
                seekBar.progress = current
                // Reposts itself every 1000 ms. The loop ends only through removeMessages(1): on
                // pause, completion, drag start, stopProgressUpdates or detach from the window.
                sendEmptyMessageDelayed(1, 1000)
            }
        }
    }

    /**
     * 开始播放或暂停播放
     */
    fun togglePlayPause() {
        // The branch is chosen by VideoView.isPlaying at the moment of the call.
        if (vvVideo.isPlaying) {
            pauseVideo()
        } else {
            playVideo()
            //开始播放视频
        }
    }

    // 设置配置变化事件
    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Orientation is read from resources, not from newConfig. Example: a screen 1080 px wide
        // gives a portrait height of 1080*3/4 = 810. Both branches set the same window flags, so
        // only the size differs.
        val orientation = resources.configuration.orientation
        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        // 获取屏幕信息
        wm.defaultDisplay.getMetrics(outMetrics)
        // 竖屏时高度取屏幕宽度的3/4
        val heightPixels = outMetrics.widthPixels * 3 / 4
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        } else {
            setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, heightPixels)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }
    }

    /**
     * 设置视频播放控件的长宽
     */
    private fun setVideoSize(width: Int, height: Int) {
        // Safe calls skip a view that has no layout params yet. The VideoView and videoLayout
        // always get the same size.
        val vvLayoutParams = vvVideo.layoutParams
        vvLayoutParams?.width = width
        vvLayoutParams?.height = height
        vvVideo.requestLayout()
        val vlLayoutParams = videoLayout.layoutParams
        vlLayoutParams?.width = width
        vlLayoutParams?.height = height
        videoLayout.requestLayout()
    }

    /**
     * 像素转换
     *
     * @param dpValue 需要转换的值
     */
    fun dpToPx(dpValue: Int): Int {
        val scale = resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to nearest. Example: density 2.75 and 10 dp give
        // 27.5 + 0.5 = 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 暂停播放
     */
    fun pauseVideo() {
        play.visibility = View.VISIBLE
        ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_play_low)
        vvVideo.pause()
        handler.removeMessages(1)
    }

    /**
     * 开始播放
     */
    fun playVideo() {
        ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_pause)
        // Starts ticking immediately, so the labels update before the first one-second delay.
        handler.sendEmptyMessage(1)
        play.visibility = View.GONE
        vvVideo.start()
    }


    /**
     * 停止更新进度
     */
    fun stopProgressUpdates() {
        handler.removeMessages(1)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before sending ensures that only one tick loop is pending after re-attach.
        if (vvVideo.isPlaying) {
            handler.removeMessages(1)
            handler.sendEmptyMessage(1)
        }
    }

    override fun onDetachedFromWindow() {
        // Ends the tick loop so no updates are posted for a detached view.
        handler.removeMessages(1)
        super.onDetachedFromWindow()
    }

    fun setTimeText(view: TextView, time: Int) {
        // Receives millisecond values taken from VideoView positions or seek bar progress.
        view.text = TimeFormatter.formatDuration(time)
    }

    fun setInvalid(visibility: Int) {
        // The visibility constant is passed through as is, as in the two setters below.
        llInvalid.visibility = visibility
    }

    fun setIvCancelGone(visibility: Int) {
        ivCancel.visibility = visibility
    }

    fun setPlayVisibility(visibility: Int) {
        play.visibility = visibility
    }

    fun setURLEmpty(msg: String) {
        tvMsg.text = msg
        tvMsgContext.visibility = View.GONE
    }

    fun setMessage(msg: String, context: String) {
        tvMsg.text = msg
        // An empty context hides the second line. A non-empty one sets its text but leaves its
        // visibility unchanged.
        if (context.isEmpty()) {
            tvMsgContext.visibility = View.GONE
        } else {
            tvMsgContext.text = context
        }
    }

    fun setStartUrl(url: String) {
        // Same empty check as setUrl, then starts playback at once with the pause icon, a hidden
        // overlay and the tick loop running.
        currentUrl = url
        if (TextUtils.isEmpty(currentUrl)) {
            Toast.makeText(activity, "播放路径不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        vvVideo.setVideoURI(Uri.parse(currentUrl))
        vvVideo.start()
        play.visibility = View.GONE
        ivPauseOrPlay.setImageResource(R.drawable.zanim_ic_video_pause)
        handler.sendEmptyMessage(1)
    }
}
