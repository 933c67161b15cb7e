/*
 * Looks up the length of audio clips on one worker thread and writes it, in whole seconds, into
 * the TextView that asked. Requests wait in a blocking queue, and a weak map keyed by view keeps
 * only the newest request per view, so a view that asks again cancels its older request, which the
 * worker then skips. The worker prepares each clip with its own MediaPlayer and hands the
 * millisecond duration to a main-looper handler, which calls the request's callback and sets the
 * text. The thread starts on construction and runs until destroy.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.TextView
import java.util.WeakHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Reads audio durations on a background thread and shows them on the requesting view.
 */
class AudioMetadata(private val context: Context) : Thread("AudioMetadata") {
    companion object {
        private const val TAG = "a"
    }
    private val requests = LinkedBlockingQueue<MetadataRequest>()
    /**
     * Weak keys let an entry drop out once its view is gone, without an explicit cancel; every
     * access to this map is inside synchronized(pending).
     */
    private val pending = WeakHashMap<Any, MetadataRequest>()
    private val handler = AudioMetadataHandler(Looper.getMainLooper())
    private var running = true
    private lateinit var mediaPlayer: MediaPlayer

    init {
        start()
    }

    fun load(tv: TextView, url: String, cache:(Long) -> Unit) =
            enqueue(MetadataRequest(tv, url, cache))

    private fun cancel(key: Any) {
        pending.remove(key)?.cancel()
    }

    private fun enqueue(request: MetadataRequest) {
        synchronized(pending) {
            // Identity check: offering the same request object again keeps it, while any other
            // request for that view cancels the stored one first.
            if (pending[request.view] !== request) {
                cancel(request.view)
                pending[request.view] = request
            }
        }
        requests.offer(request)
    }

    override fun run() {
        super.run()
        // Created here, so the player is made, used and released only on the worker thread.
        mediaPlayer = MediaPlayer()
        while (running) {
            try {
                val choice = requests.take()
                if (choice.isCancelled) continue
                val uri = Uri.parse(choice.url)
                mediaPlayer.reset()
                mediaPlayer.setDataSource(context, uri)
                mediaPlayer.prepare()
                val duration = mediaPlayer.duration.toLong()
                val result = MetadataResult(choice, duration)
                val message = handler.obtainMessage()
                message.obj =result
                message.sendToTarget()
                synchronized(pending) {
                    // Clears the entry only if no newer request for the same view replaced it in
                    // the meantime.
                    if (pending[choice.view] === choice) pending.remove(choice.view)
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
            }
        }
        mediaPlayer.release()
    }

    fun destroy() {
        running = false
        // Interrupting wakes a blocked take(); the InterruptedException is caught in the loop,
        // running is then false, so the loop ends and the player is released.
        interrupt()
    }

    class MetadataRequest(val view: TextView, val url: String, val callback:(Long)->Unit) {
        private var cancelled = false

        val isCancelled: Boolean
            get() = this.cancelled

        fun cancel() {
            this.cancelled = true
        }
    }

    private class AudioMetadataHandler(looper: Looper) : android.os.Handler(looper) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val obj = msg.obj as MetadataResult
            // Truncates: 65900 ms gives 65, and the view shows 65".
            val seconds = TimeUnit.MILLISECONDS.toSeconds(obj.duration)
            val request = obj.request
            request.callback(seconds)
            request.view.text = String.format("%d\"", seconds)
        }
    }

    data class MetadataResult(val request: MetadataRequest, val duration: Long) {
        override fun toString(): String {
            return "Result(action=$request, duration=$duration)"
        }
    }
}
