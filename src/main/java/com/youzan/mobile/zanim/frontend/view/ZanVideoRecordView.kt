/*
 * Implements a hold-to-record video screen: pressing the record button starts a MediaRecorder over
 * the live Camera preview, and releasing it or a 15-second timer stops it. The clip then plays
 * back on the same SurfaceView. The surface callback opens the camera once the surface exists and
 * releases it when the surface goes away, unless a recording is running. Recording hands the
 * unlocked camera to the recorder; stopping releases the camera, measures the file, extracts a
 * first frame and starts playback. Cancel deletes the clip and reopens the preview, while submit
 * passes path, thumbnail, duration and size to the RecordListener.
 */
package com.youzan.mobile.zanim.frontend.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.PixelFormat
import android.hardware.Camera
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.support.annotation.RequiresApi
import android.support.v7.app.AlertDialog
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.image.FileUtils
import com.youzan.mobile.zanim.image.MediaUtils
import com.youzan.mobile.zanim.image.TimeFormatter
import com.youzan.mobile.zanlog.ZanLog
import java.io.File
import java.io.IOException

/**
 * onPause and releaseResources are public and are not called from inside the view, so the host's
 * lifecycle drives them.
 */
class ZanVideoRecordView : FrameLayout {

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }



    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    private val TAG = "ZanVideoRecordView"
    private var maxRecordTime = 0

    private var activity: Activity? = null
    private var surfaceView: SurfaceView? = null
    private var recordBtn: RecordButton? = null
    private var playBtn: Button? = null
    private var backIv: ImageView? = null
    private var lensIv: ImageView? = null
    private var cancelBtn: ImageView? = null
    private var submitBtn: ImageView? = null

    private var recordOpLayout: RelativeLayout? = null
    private var recordBtnLayout: FrameLayout? = null

    private var mediaRecorder: MediaRecorder? = null
    private var surfaceHolder: SurfaceHolder? = null
    private var mediaPlayer: MediaPlayer? = null
    private var camera: Camera? = null

    private var videoPath: String? = null
    private var imgPath: String?= null

    /**
     * cameraActive means the preview camera is open and owned by this view. recording means a
     * MediaRecorder was built and holds the camera. hasPlayer and playing are set once playback
     * starts. recordActive makes startRecording and stopRecording each run once per press.
     */
    private var cameraActive = true
    private var recording = false
    private var hasPlayer = false
    private var recordActive = false  // 判断是否是可录制状态
    private var playing = false

    /**
     * Stays -1 until surfaceCreated sets it; while it is -1, openCamera opens nothing.
     */
    private var cameraFacing =-1
    private var recordStartTime = 0L // ms 录制开始时间
    private var recordStopTime = 0L // ms 录制结束时间
    private val maxRecordSeconds = 15 // 录制时间
    private val oneSecMills = 1000  // ms

    /**
     * These are the view's own facing codes, separate from the Camera.CameraInfo constants;
     * openCameraByFacing maps them to a camera id.
     */
    private val facingFront = 1
    private val facingBack = 2

    /**
     * These start as the desired size for chooseSize (ratio 800/480 ≈ 1.67). They are overwritten
     * by its pick and later reused as the recorder's video size.
     */
    private var previewWidth = 800  // 预览宽度
    private var previewHeight = 480   // 预览高度

    private var elapsedSeconds = 0  // 录制秒数值
    private var recordListener: RecordListener? = null

    /**
     * Size of the last clip, measured in stopRecording and reported on submit.
     */
    private var fileSize = 0L

    /**
     * recordTime is recordStopTime minus recordStartTime in ms. It is taken before the
     * minimum-length sleep in stopRecording, so it can be under 1.1 s.
     */
    interface RecordListener {
        fun onRecordComplete(videoPath: String, imgPath: String, recordTime: Long, fileSize: Long)
    }

    // counts recorded seconds and stops recording at the limit
    var runnable: Runnable = object : Runnable {
        // The first tick comes one second after startRecording posts this. Ticks 1 to 14 repost,
        // and tick 15 calls stopRecording about 15 s in. stopRecording and the start-failure path
        // remove pending ticks, so none fires after a stop.
        override fun run() {
            elapsedSeconds++
            if (elapsedSeconds < maxRecordSeconds) {
                handler.postDelayed(this, oneSecMills.toLong())
            } else {
                stopRecording()
                System.currentTimeMillis()
            }

        }
    }
    fun setOnCompleteCallback(listener: RecordListener) {
        recordListener = listener
    }
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // The cast throws ClassCastException unless the view gets an Activity context; the
        // activity is used for dialogs, finish, display rotation and MediaPlayer.
        activity = context as Activity
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ZanIM_zanVideoView)
        maxRecordTime = ta.getInteger(R.styleable.ZanIM_zanVideoView_zanim_record_max_time, 15)
        ta.recycle()
        LayoutInflater.from(context).inflate(R.layout.zanim_view_video_record, this)
        surfaceView = findViewById(R.id.surfaceView)
        recordBtn = findViewById(R.id.btnRecord)
        playBtn = findViewById(R.id.btnPlay)
        backIv = findViewById(R.id.ivBack)
        lensIv = findViewById(R.id.ivLens)
        cancelBtn = findViewById(R.id.btnCancel)
        submitBtn = findViewById(R.id.btnSubmit)
        recordOpLayout = findViewById(R.id.rlRecordOp)
        recordBtnLayout = findViewById(R.id.rlRecordBtn)

        // Replay is offered only after a playback completes or is stopped.
        playBtn!!.visibility = View.GONE
        surfaceView!!.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
                // Keeps the holder current and resumes preview; if no camera is open yet, only the
                // flag changes.
                surfaceHolder = holder!!
                camera?.startPreview()
                cameraActive = true
            }

            override fun surfaceDestroyed(holder: SurfaceHolder?) {
                // With the timer gone, a recording that continues past this point is capped only
                // by the recorder's setMaxDuration.
                handler.removeCallbacks(runnable)
                // The preview camera is released here and reopened in surfaceCreated.
                if (!recording) {
                    // While recording, the camera is left to the MediaRecorder, which holds it
                    // unlocked.
                    camera?.stopPreview()
                    camera?.release()
                    camera = null
                }
            }

            override fun surfaceCreated(holder: SurfaceHolder?) {
                try {
                    surfaceHolder = holder!!
                    // Setting the front code makes openCamera open the back camera, because
                    // openCamera opens the facing opposite to the current code.
                    cameraFacing = 1
                    openCamera()
                } catch (e: RuntimeException) {
                    AlertDialog.Builder(activity!!)
                            .setTitle(R.string.zanim_miniprogram_alert_title)
                            .setMessage(R.string.zanim_phone_error)
                            .setPositiveButton(R.string.zanim_i_know, object : DialogInterface.OnClickListener {
                                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                    dialogInterface.dismiss()
                                    activity!!.finish()
                                }
                            })
                            .create()
                            .show()
                }

            }
        })

        initListeners()
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        // Returning false leaves the event unconsumed. UP and CANCEL both stop, so a drag off the
        // button still ends the clip.
        recordBtn!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                    stopRecording()
                }
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    startRecording()
                }
                return false
            }
        })
        playBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startPlayback()
            }
        })
        backIv!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // 返回事件
                activity!!.finish()
            }
        })
        lensIv!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each tap switches cameras, because openCamera opens the opposite facing and
                // stores it in cameraFacing.
                openCamera()
            }
        })
        // 取消事件
        cancelBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                stopPlayback()
                // Assumes a recording has already set videoPath.
                val file = File(videoPath)
                if (file.exists() && file.isFile) {
                    file.delete()
                }
                // Releases recorder, camera and player according to their flags, before those
                // flags are reset below.
                releaseResources()
                recordBtn!!.isEnabled = true
                recordBtn!!.isClickable = true
                cameraActive = true
                recordActive = false
                playing = false
                hasPlayer = false
                recording = false
                // Pre-flipping cancels the flip inside openCamera, so the preview reopens on the
                // camera used for the clip. For example, back (2) becomes 1 here, and openCamera
                // then opens back again.
                cameraFacing = if (cameraFacing == facingFront) facingBack else facingFront
                openCamera()
                recordOpLayout!!.visibility = View.GONE
                playBtn!!.visibility = View.GONE
                recordBtnLayout!!.visibility = View.VISIBLE
            }
        })
        // 提交事件
        submitBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                stopPlayback()
                // imgPath is cleared in stopRecording and set only by the first-frame callback, so
                // submit does nothing until a thumbnail exists.
                if (recordListener != null && imgPath != null) {
                    recordListener!!.onRecordComplete(videoPath!!, imgPath!!, recordStopTime - recordStartTime, fileSize)
                }
            }
        })
    }

    private fun openCamera() {
        // Any open camera is released first, since one Camera can't be opened twice.
        if (camera != null) {
            camera!!.stopPreview()
            camera!!.release()
            camera = null
        }
        try {
            // These branches open the facing opposite to cameraFacing; openCameraByFacing then
            // stores the new facing.
            if (cameraFacing == facingFront) {
                camera = openCameraByFacing(facingBack)
            } else if (cameraFacing == facingBack) {
                camera = openCameraByFacing(facingFront)
            }
            // An IOException from setPreviewDisplay leads to a dialog that finishes the activity.
            camera?.setDisplayOrientation(getPreviewDegree())
            camera?.setPreviewDisplay(surfaceHolder!!)
            camera?.startPreview()
        } catch (e: IOException) {
            e.printStackTrace()
            AlertDialog.Builder(activity!!)
                    .setTitle(R.string.zanim_miniprogram_alert_title)
                    .setMessage(R.string.zanim_phone_error)
                    .setPositiveButton(R.string.zanim_i_know, object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface, i: Int) {
                            dialogInterface.dismiss()
                            activity!!.finish()
                        }
                    })
                    .create()
                    .show()
        }

        // 设置摄像头属性
        try {
            // With no camera, parameters is null, so chooseSize returns null and the stored size
            // is kept. 480 is the minimum height, and the current previewWidth/previewHeight give
            // the desired ratio. Any exception while applying parameters is logged, and the
            // preview keeps running.
            val parameters = camera?.parameters
            val size = chooseSize(parameters?.supportedPreviewSizes, 480, previewWidth.toFloat(), previewHeight.toFloat())
            if (size != null) {
                previewWidth = size.width
                previewHeight = size.height
            }
            parameters?.setPictureFormat(PixelFormat.JPEG)
            parameters?.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            camera?.parameters = parameters
        } catch (e: Exception) {
            Log.d(TAG, "设置摄像头属性报错")
            e.printStackTrace()
            ZanLog.error(TAG, e, "设置摄像头属性报错")
        }

    }

    /**
     * Scans every camera; if several share a facing, the highest id wins. Returns null when no
     * camera has the asked facing, but cameraFacing is updated either way.
     */
    private fun openCameraByFacing(cameraFacing: Int): Camera? {
        var cameraId = -1

        val numberOfCameras = Camera.getNumberOfCameras()

        var frontCameraId = -1
        var backCameraId = -1
        for (i in 0 until numberOfCameras) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i
            }
        }
        this.cameraFacing = cameraFacing
        if (cameraFacing == facingFront && frontCameraId != -1) {
            cameraId = frontCameraId
        } else if (cameraFacing == facingBack && backCameraId != -1) {
            cameraId = backCameraId
        }

        var cam: Camera? = null
        if (cameraId != -1) {
            cam = Camera.open(cameraId)
        }
        return cam
    }

    /**
     * Maps display rotation to preview rotation: ROTATION_0 gives 90, ROTATION_90 gives 0,
     * ROTATION_180 gives 270 and ROTATION_270 gives 180. Both cameras get the same value here.
     */
    private fun getPreviewDegree(): Int {
        // 获得手机的方向
        val rotation = activity!!.windowManager.defaultDisplay
                .rotation
        var degree = 90
        // 根据手机的方向计算相机预览画面应该选择的角度
        when (rotation) {
            Surface.ROTATION_0 -> degree = 90
            Surface.ROTATION_90 -> degree = 0
            Surface.ROTATION_180 -> degree = 270
            Surface.ROTATION_270 -> degree = 180
        }
        return degree
    }

    private fun startRecording() {
        // A second ACTION_DOWN before a stop would otherwise build another recorder.
        if (recordActive) {
            return
        }
        recordActive = true
        // UI changes
        recordOpLayout!!.visibility = View.GONE
        playBtn!!.visibility = View.GONE
        recordBtnLayout!!.visibility = View.VISIBLE

        //启动定时器ui
        elapsedSeconds = 0
        handler.postDelayed(runnable, oneSecMills.toLong())


        recording = true
        mediaRecorder = MediaRecorder()
        mediaRecorder!!.reset()

        // The camera must be unlocked before MediaRecorder.setCamera; the catch block locks it
        // again.
        camera?.unlock()
        if (this.camera != null) {
            mediaRecorder!!.setCamera(camera)
        }

        // 启动Mediarecorder
        try {
            // MediaRecorder needs this order: sources, then output format, then encoders and video
            // settings, then output file, prepare and start. Out-of-order calls throw
            // IllegalStateException.
            mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            mediaRecorder!!.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder!!.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            // The video uses the chosen preview size, at 30 fps and 1 * 1024 * 1024 = 1,048,576
            // bit/s.
            mediaRecorder!!.setVideoSize(previewWidth, previewHeight)
            mediaRecorder!!.setVideoFrameRate(30)
            mediaRecorder!!.setVideoEncodingBitRate(1 * 1024 * 1024)
            // The back camera is tagged 90° and the front 270°; players use this hint to rotate
            // the clip on display.
            if (cameraFacing == facingBack) {
                mediaRecorder!!.setOrientationHint(90)
            } else {
                mediaRecorder!!.setOrientationHint(270)
            }

            // 15 * 1000 = 15000 ms, a recorder-side cap matching the timer.
            mediaRecorder!!.setMaxDuration(maxRecordSeconds * 1000)

            videoPath = FileUtils.getStoragePath()
            val file = File(videoPath)
            if (!file.exists()) {
                file.mkdir()
            }
            // The directory from FileUtils.getStoragePath is created if missing, and the file is
            // named by TimeFormatter.getCurrentTimeKey() plus .mp4.
            videoPath = file.absolutePath + File.separator + TimeFormatter.getCurrentTimeKey() + ".mp4"
            Log.d(TAG, "文件路径： $videoPath")
            mediaRecorder!!.setOutputFile(videoPath)

            mediaRecorder!!.prepare()

            mediaRecorder!!.start()

            recordStartTime = System.currentTimeMillis()
        } catch (e: Exception) {
            // Undoes the partial start. It cancels the timer, releases the recorder and relocks
            // the camera. It also clears the flags so that a new press can retry.
            Log.d(TAG, "开启录制失败")
            e.printStackTrace()
            ZanLog.error(TAG, e, "开启录制失败")
            handler.removeCallbacks(runnable)
            mediaRecorder!!.reset()
            mediaRecorder!!.release()
            mediaRecorder = null
            camera?.lock()
            recording = false
            recordActive = false
        }

    }

    private fun stopRecording() {
        // Reached from ACTION_UP/CANCEL, the timer and onPause; after the first call, later ones
        // return here.
        if (!recordActive) {
            return
        }
        recordActive = false
        // The record button stays disabled until cancel re-enables it.
        recordBtn!!.isEnabled = false
        recordBtn!!.isClickable = false
        recordBtnLayout!!.visibility = View.GONE

        //停止定时器
        handler.removeCallbacks(runnable)


        recordStopTime = System.currentTimeMillis()

        // keep the recording at least 1.1 s long before stopping the recorder
        if ((recordStopTime - recordStartTime) < (oneSecMills + 100)) {
            // Example: stopping 400 ms after start sleeps 1100 − 400 = 700 ms. MediaRecorder.stop
            // throws RuntimeException when too little was recorded. The sleep blocks the calling
            // thread.
            val sleepTime = (oneSecMills + 100 - (recordStopTime - recordStartTime))
            Thread.sleep(sleepTime)
        }

        // After this release, recording is false, so releaseResources won't release the recorder
        // again.
        mediaRecorder!!.setOnErrorListener(null)
        mediaRecorder!!.setOnInfoListener(null)
        mediaRecorder!!.setPreviewDisplay(null)
        mediaRecorder!!.stop()
        mediaRecorder!!.reset()
        mediaRecorder!!.release()

        recording = false

        // 回收camera资源
        camera?.lock()
        camera?.stopPreview()
        camera?.release()
        camera = null
        cameraActive = false

        recordOpLayout!!.visibility = View.VISIBLE

        fileSize = MediaUtils.getFileSize(File(videoPath))

        // Cleared so that submit waits for this clip's thumbnail rather than using an earlier one.
        imgPath = null

        MediaUtils.extractFirstFrame(videoPath, object : MediaUtils.FirstFrameCallback {
            override fun onFirstFrame(f: File) {
                Log.d(TAG, "获取到了第一帧")
                imgPath = f.absolutePath
            }

        })

        // The space check runs after the clip is written. On a shortfall, the clip is deleted and
        // no playback starts, while the operation layout stays shown.
        if (!hasEnoughSpace()) {
            val file = File(videoPath)
            if (file.exists() && file.isFile) {
                file.delete()
            }
            Toast.makeText(activity, "系统空间不足，请优化系统空间", Toast.LENGTH_SHORT).show()
            return
        }

        startPlayback()

    }

    private fun startPlayback() {
        // Replay releases any earlier player and builds a new one from videoPath.
        mediaPlayer?.release()
        mediaPlayer = null
        // Coming from stopRecording, the camera is already released; this block matters only when
        // the preview is still live.
        if (cameraActive) {
            Log.d(TAG, "回收摄像头资源")
            // 回收camera资源
            camera?.lock()
            camera?.stopPreview()
            camera?.release()
            camera = null
            cameraActive = false
        }

        hasPlayer = true
        playing = true
        playBtn!!.visibility = View.GONE
        mediaPlayer?.reset()
        val uri = Uri.parse(videoPath)
        // MediaPlayer.create returns null on failure, after which the ?. calls do nothing. The
        // player draws on the same surface the preview used.
        mediaPlayer = MediaPlayer.create(activity, uri)
        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer?.setDisplay(surfaceHolder!!)
        mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                playBtn!!.visibility = View.VISIBLE
            }
        })
        // Exceptions from prepare are only printed, and start is still attempted.
        try {
            mediaPlayer?.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mediaPlayer?.start()

    }

    private fun stopPlayback() {
        // Only a running playback is stopped. Replay builds a new player in startPlayback, so the
        // stopped one is not restarted.
        if (hasPlayer && mediaPlayer != null && mediaPlayer!!.isPlaying) {
            playBtn!!.visibility = View.VISIBLE
            mediaPlayer!!.stop()
        }
    }

    private fun hasEnoughSpace(): Boolean {
        // 10 * 1024 * 1024 = 10,485,760 bytes. Below API 18 the check always passes, because
        // getSDFreeSpace uses the Long StatFs getters.
        val spaceLimit = (1024 * 1024 * 10).toLong()  // 10M

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || getSDFreeSpace() > spaceLimit
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun getSDFreeSpace(): Long {
        //取得sdcard文件路径
        val path = Environment.getExternalStorageDirectory()
        val stat = StatFs(path.absolutePath)
        //获取block的SIZE
        val blockSize = stat.blockSizeLong
        //可使用的Block的数量
        val availableBlocks = stat.availableBlocksLong
        // Example: 4096-byte blocks × 2560 free = 10,485,760 bytes, which is not above the limit,
        // so hasEnoughSpace returns false.
        return blockSize * availableBlocks
    }

    fun onPause() {
        if (playing) {
            stopPlayback()
        }
        // stopRecording ends by starting playback when there is enough space.
        if (recordActive) {
            stopRecording()
        }
    }

    fun releaseResources() {
        // Each resource is released only while its flag marks it live. The fields and flags are
        // left unchanged, so the caller must reset them, as cancel does.
        if (recording) {
            mediaRecorder!!.release()
        }

        if (cameraActive && camera != null) {
            camera!!.stopPreview()
            camera!!.release()
        }

        if (hasPlayer) {
            mediaPlayer?.release()
        }
    }

    /**
     * The first pass keeps sizes whose width/height ratio is within 0.2 of the desired ratio and
     * whose height is at least preferred_width. It picks the one whose height is nearest
     * desired_height. With 800×480 desired (1.67), 640×480 (1.33) is rejected, 1280×720 (1.78)
     * scores 240, and 800×480 scores 0 and wins.
     */
    private fun chooseSize(sizes: List<Camera.Size>?, preferred_width: Int, desired_width: Float, desired_height: Float): Camera.Size? {
        var first_pick: Camera.Size? = null

        if (sizes != null) {
            var previewDisWithMod5 = java.lang.Double.MAX_VALUE

            val previewSizeRatio = desired_width / desired_height
            for (size in sizes) {
                val targetRatio = size.width / size.height.toFloat()
                // 宽高比相差大于0.2，排除该分辨率
                if (Math.abs(previewSizeRatio - targetRatio) > 0.2f) {
                    continue
                }
                if (size.height >= preferred_width && Math.abs(size.height - desired_height) < previewDisWithMod5) {
                    previewDisWithMod5 = Math.abs(size.height - desired_height).toDouble()
                    first_pick = size
                }
            }


            // The fallback ignores ratio and minimum height. For example, given only 640×480 and
            // 320×240, 480 is picked with a score of 0. The method returns null only for a null or
            // empty list.
            if (first_pick == null) {
                // no size matches the ratio: take the one with the closest height
                var criteria = java.lang.Double.MAX_VALUE
                for (size in sizes) {
                    val compareHeight = Math.abs(size.height - desired_height).toDouble()
                    if (compareHeight < criteria) {
                        criteria = Math.abs(size.height - desired_height).toDouble()
                        first_pick = size
                    }
                }
            }
        }
        return first_pick
    }

    /**
     * Screen aspect as height over width, for example 1920/1080 ≈ 1.78.
     */
    private val screen: Float
        get() {
            val dm = resources.displayMetrics
            return dm.heightPixels / dm.widthPixels.toFloat()
        }

}
