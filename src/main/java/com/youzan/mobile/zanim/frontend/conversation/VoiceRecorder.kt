/*
 * Turns press-and-hold touches on one view into an AMR voice recording, with a floating overlay
 * that shows a volume meter and a countdown while the finger is down. ACTION_DOWN starts the
 * shared MediaRecorder and a RecordTimer. ACTION_MOVE switches the overlay between its normal and
 * release-to-cancel states once the finger rises above releaseThreshold. ACTION_UP, or the timer
 * running out, stops the recording and then either hands the file to RecordListener or deletes it.
 * The recording flag, touchY and recordStartTime are shared by touch handling and the timer:
 * ACTION_UP cancels the timer, and the timer's finish clears recording so a later ACTION_UP skips
 * the stop.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.LevelListDrawable
import android.media.MediaRecorder
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.R
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VoiceRecorder(private val view: View) : MediaRecorder.OnErrorListener, View.OnTouchListener {
    /**
     * Limit in milliseconds, used both for MediaRecorder.setMaxDuration and as the RecordTimer
     * length, so both limits are 60 seconds.
     */
    private val maxDuration = 60000
    private val tooShortDelay = 500L
    /**
     * Releases before this many milliseconds are discarded through onRecordTooShort instead of
     * being sent.
     */
    private val minRecordMillis = 1000
    private val tickInterval = 200L
    /**
     * In the final 10 seconds the overlay swaps the volume icon for a number counting down.
     */
    private val countdownSeconds = 10
    /**
     * Decibel values at or above this go straight to the top drawable level 6; lower values use
     * decibels / 10, so 45 dB gives level 4.
     */
    private val maxLevelThreshold = 70
    private val maxLevelValue = 6

    private val recorder = MediaRecorder()
    private val context = view.context
    /**
     * Negated so it compares with touchY, which is in the view's own coordinates: a smaller value
     * means the finger has slid this many pixels above the view's top edge, into the cancel zone.
     */
    private val releaseThreshold = -context.resources.getDimensionPixelSize(R.dimen.zanim_talk_release_threshold)

    private val inflater = LayoutInflater.from(view.context)
    /**
     * Inflated once with no parent and reused for every press; it is added to the window manager
     * as a separate window while recording.
     */
    private val overlayView: View = inflater.inflate(R.layout.zanim_layout_talk_overlay, null)
    private val normalView = overlayView.findViewById<View>(R.id.talk_view_normal)
    private val voiceImageView = overlayView.findViewById<ImageView>(R.id.img_voice)
    private val levelDrawable = voiceImageView.drawable as LevelListDrawable
    private val countDownText = overlayView.findViewById<TextView>(R.id.tv_counter)
    private val cancelView = overlayView.findViewById<View>(R.id.talk_view_release_to_cancel)
    private val tooShortView = overlayView.findViewById<View>(R.id.talk_view_too_short_warning)
    private val windowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Posted with a delay after a too-short recording so the warning stays visible briefly;
     * showOverlay removes it if a new press comes first.
     */
    private val hideRunnable = Runnable {
        removeOverlay()
    }

    /**
     * elapsedRealtime taken when the recorder started, used both for the too-short check and for
     * the seconds reported to the listener.
     */
    private var recordStartTime: Long = 0
    private var touchY = 0f
    private var audioFile: File? = null
    private var recording = false
    private var recordTimer: RecordTimer? = null

    var listener: RecordListener? = null

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        touchY = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                recording = true
                view.isSelected = true
                startRecording()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                listener?.onCancelStateChanged(false)
                if (recording) {
                    val duration = SystemClock.elapsedRealtime() - recordStartTime
                    val isTooShort = duration < minRecordMillis
                    // In the cancel zone the overlay is removed at once rather than showing the
                    // too-short warning.
                    if (touchY < releaseThreshold) {
                        stopRecording(false)
                    } else {
                        stopRecording(isTooShort)
                    }

                    // Only a release outside the cancel zone after at least minRecordMillis sends
                    // the file, so a 700 ms hold is deleted; a cancel and a short press both
                    // report onRecordTooShort.
                    if (touchY >= releaseThreshold && duration >= minRecordMillis) {
                        sendRecordedFile()
                    } else {
                        audioFile?.delete()
                        listener?.onRecordTooShort()
                    }
                }
                recording = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (recording) {
                    if (touchY < releaseThreshold) {
                        listener?.onCancelStateChanged(true)
                        cancelView.visibility = View.VISIBLE
                        normalView.visibility = View.GONE
                    } else {
                        listener?.onCancelStateChanged(false)
                        cancelView.visibility = View.GONE
                        normalView.visibility = View.VISIBLE
                    }
                }
            }

        }
        return false
    }

    /**
     * A recorder error ends the session: clearing recording makes the coming ACTION_UP skip
     * sending, and stopRecording cancels the timer and removes the overlay.
     */
    override fun onError(recorder: MediaRecorder?, what: Int, extra: Int) {
        recording = false
        stopRecording()
    }

    @Throws(IOException::class)
    private fun createAudioFile(): File {
        // The timestamp prefix plus createTempFile's random part keeps names distinct even for two
        // recordings in the same second.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val prefix = "VOICE_${timeStamp}_"
        val cacheDir = File(context.cacheDir, "voices").apply {
            mkdirs()
        }
        return File.createTempFile(prefix, ".amr", cacheDir).apply {
            // Cancelled and too-short recordings are also deleted explicitly by the touch and
            // timer paths.
            deleteOnExit()
        }
    }

    private fun startRecording() {
        // reset returns the shared recorder to its idle state so that it can be configured again
        // on each press.
        recorder.reset()
        recorder.setOnErrorListener(this)
        try {
            // The overlay is attached first, so the stopRecording call in each catch block has an
            // attached overlay to remove.
            showOverlay()
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, then prepare before start; otherwise it throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT)
            audioFile = createAudioFile()
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            recorder.setOutputFile(audioFile?.absolutePath)
            recorder.setMaxDuration(maxDuration)
            recorder.prepare()
            recorder.start()

            recordTimer = RecordTimer()
            recordTimer?.start()

            // Taken only after start succeeds, so setup time does not count toward the recorded
            // duration.
            recordStartTime = SystemClock.elapsedRealtime()

        } catch (e: IOException) {
            // A failure during setup deletes the partial file, clears recording so the coming
            // ACTION_UP does nothing, and reports onRecordError.
            Log.e(TAG, e.message, e)
            audioFile?.delete()
            recording = false
            stopRecording()
            listener?.onRecordError()
        } catch (e: IllegalStateException) {
            Log.e(TAG, e.message, e)
            audioFile?.delete()
            recording = false
            stopRecording()
            listener?.onRecordError()
        } catch (e: RuntimeException) {
            Log.e(TAG, e.message, e)
            audioFile?.delete()
            recording = false
            stopRecording()
            listener?.onRecordError()
        }
    }

    private fun resetCoverViews() {
        tooShortView.visibility = View.GONE
        cancelView.visibility = View.GONE
        countDownText.visibility = View.INVISIBLE
        voiceImageView.visibility = View.VISIBLE
        normalView.visibility = View.VISIBLE
    }

    private fun showOverlay() {
        // Cancelling a pending hide keeps an overlay that still shows the too-short warning
        // attached; the parent check below then avoids adding the same view twice.
        view.removeCallbacks(hideRunnable)

        // FLAG_NOT_FOCUSABLE lets the centred overlay float over the activity without taking input
        // focus from the activity's window.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.CENTER
        }

        // Each press starts from the normal state, even if the overlay was left showing the
        // too-short warning or the countdown.
        resetCoverViews()

        if (overlayView.parent == null) {
            windowManager.addView(overlayView, params)
        }
    }

    private fun removeOverlay() {
        windowManager.removeView(overlayView)
    }

    /**
     * With isTooShort false the overlay goes away now; with true it stays up showing the warning
     * for tooShortDelay.
     */
    private fun stopRecording(isTooShort: Boolean = false) {
        view.isSelected = false
        recordTimer?.cancel()

        try {
            // stop throws a RuntimeException when no audio was captured, for example on a very
            // quick release or after an error; it is ignored so the UI still resets.
            recorder.stop()
        } catch (e: RuntimeException) {
            // No exception handling
        }

        if (!isTooShort) {
            removeOverlay()
        } else {
            normalView.visibility = View.GONE
            tooShortView.visibility = View.VISIBLE
            view.postDelayed(hideRunnable, tooShortDelay)
        }
    }

    private fun sendRecordedFile() {
        audioFile?.let {
            // Whole seconds, truncated, so a 1999 ms recording reports 1.
            val duration = (SystemClock.elapsedRealtime() - recordStartTime) / 1000
            listener?.onRecordFinished(it, duration)
        }
    }

    /**
     * Ticks every 200 ms for maxDuration on the thread that started it, refreshing the meter and
     * the countdown.
     */
    private inner class RecordTimer :
        CountDownTimer(maxDuration.toLong(), tickInterval) {

        /**
         * The time limit was reached while the finger was still down, so the recording ends here;
         * the file is sent unless the finger is in the cancel zone.
         */
        override fun onFinish() {
            recording = false
            stopRecording()
            if (touchY < releaseThreshold) {
                audioFile?.delete()
                listener?.onRecordTooShort()
            } else {
                sendRecordedFile()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division, so 9800 ms left shows 9 and crosses into the countdown display.
            val remainingSeconds = millisUntilFinished / 1000

            if (remainingSeconds <= countdownSeconds) {
                voiceImageView.visibility = View.INVISIBLE
                countDownText.visibility = View.VISIBLE
            }

            val amplitudeLevel = this.amplitudeLevel
            // Negative decibels, which come from peaks below 50, drop to level 0.
            val level = when {
                amplitudeLevel >= maxLevelThreshold -> maxLevelValue
                amplitudeLevel >= 0 -> amplitudeLevel / 10
                else -> 0
            }

            levelDrawable.level = level
            countDownText.text = remainingSeconds.toString()
        }

        // Loudness in decibels relative to an amplitude of 50; silence yields 0
        private val amplitudeLevel: Int
            get() {
                // maxAmplitude gives the peak since the previous call, so each tick measures only
                // the last interval; a peak of 5000 gives ratio 100 and 40 dB.
                val ratio = recorder.maxAmplitude.toDouble() / 50
                // Avoids log10(0), which is negative infinity.
                if (ratio == 0.0) {
                    return ratio.toInt()
                }
                return (20 * Math.log10(ratio)).toInt()
            }
    }

    /**
     * onRecordTooShort is called both for short presses and for recordings released in the cancel
     * zone; onRecordFinished receives the file and its length in whole seconds.
     */
    interface RecordListener {
        fun onRecordFinished(file: File, seconds: Long)
        fun onRecordTooShort()
        fun onCancelStateChanged(isCanceling: Boolean)
        fun onRecordError()
    }

    companion object {
        private val TAG = VoiceRecorder::class.java.simpleName
    }
}
