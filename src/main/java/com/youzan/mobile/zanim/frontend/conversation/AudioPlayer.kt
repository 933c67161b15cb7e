/*
 * Plays one audio url at a time on its own looper thread and reports each step to the listener
 * registered for that url, on the main thread. play() posts the url to the worker handler, which
 * stops any clip in progress, resets the shared MediaPlayer and prepares the new one
 * asynchronously; the MediaPlayer callbacks then start the clip and signal its end. Every report
 * goes through uiHandler as a code in arg1 with the url in obj, and a code of 0 removes that url's
 * listener.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import java.io.IOException

/**
 * Plays audio urls one at a time and reports the playback state to the registered listeners.
 */
class AudioPlayer(private val context: Context) : HandlerThread("Audio"),
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    companion object {
        private const val TAG = "b"
    }
    /**
     * Never assigned in this class, so it stays 0; play() sends it as the message code that
     * PlayerHandler treats as a start request.
     */
    var state = 0
        private set
    val stopCode = 1
    private val player = MediaPlayer()
    private lateinit var playerHandler: PlayerHandler
    /**
     * Keyed by url: playing the same url again replaces its earlier listener.
     */
    private val listeners = mutableMapOf<String, PlaybackListener>()
    private var currentUrl: String? = null

    private val uiHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Codes sent here: 1 once prepareAsync has been started, 3 once the clip is prepared
            // and started, and 0 when a clip is cut off, finishes, fails or cannot be set as the
            // source.
            val progress = msg.arg1
            val id = msg.obj as String?
            id?.let { listeners[it] }?.onProgress(progress)
            if (progress == 0 && id != null) listeners.remove(id)
        }
    }

    init {
        player.setOnPreparedListener(this)
        player.setOnErrorListener(this)
        player.setOnCompletionListener(this)
        start()

    }

    override fun onLooperPrepared() {
        super.onLooperPrepared()
        // playerHandler exists only once the looper is ready, so a play() call before that hits
        // the uninitialized lateinit and throws.
        playerHandler = PlayerHandler(looper)
    }

    fun play(url: String, listener: PlaybackListener) {
        listeners[url] = listener
        val message = playerHandler.obtainMessage()
        message.what = state
        message.obj = url
        message.sendToTarget()
    }

    fun stopPlayback() = player.stop()

    private fun startPlayback(url: String) {
        try {
            // The listener of the clip being cut off gets 0 before the stop, so it is removed and
            // can reset its view.
            if (player.isPlaying) {
                val message = uiHandler.obtainMessage()
                message.arg1 = 0
                message.obj = currentUrl
                message.sendToTarget()
                player.stop()
            }
            val uri = Uri.parse(url)
            player.reset()
            player.setDataSource(context, uri)
            // Set before prepareAsync, so onPrepared and onCompletion report to the new url.
            currentUrl = url
            player.prepareAsync()
            val message = uiHandler.obtainMessage()
            message.arg1 = 1
            message.obj = currentUrl
            message.sendToTarget()
        } catch (e: IOException) {
            Log.e(TAG, e.message, e)
            // A url that cannot be set as the source gets 0 right away, which also drops its
            // listener.
            val message = uiHandler.obtainMessage()
            message.arg1 = 0
            message.obj = url
            message.sendToTarget()
        }
    }

    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
        val message = uiHandler.obtainMessage()
        message.arg1 = 3
        message.obj = currentUrl
        message.sendToTarget()

    }

    override fun onCompletion(mp: MediaPlayer) {
        mp.stop()
        val message = uiHandler.obtainMessage()
        message.arg1 = 0
        message.obj = currentUrl
        message.sendToTarget()

    }

    /**
     * Returning false makes MediaPlayer call onCompletion, so an error also reports 0 for the
     * current url.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int) = false


    fun notifyProgress(progress: Int) {
        // Runs on the caller's thread rather than through uiHandler; before any url has been set,
        // the lookup finds no listener and nothing happens.
        listeners[currentUrl]?.onProgress(progress)
    }

    private inner class PlayerHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            if (what == state) {
                val url  = msg.obj as String
                startPlayback(url)
            } else if (what == stopCode) {
                stopPlayback()
            }
        }
    }

    interface PlaybackListener {
        fun onProgress(progress:Int)

        companion object
    }
}
