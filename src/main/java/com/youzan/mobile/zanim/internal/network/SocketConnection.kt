/*
 * Owns one TCP socket. connect() opens it with a five-second timeout, wraps it in Okio buffers and
 * starts a StreamReader on a private thread that feeds each received line to the registered
 * parsers. write() sends bytes through the buffered sink, and close() shuts the reader, sink and
 * socket. Outcomes reach the StatusListener as CONNECTED or DISCONNECTED with a NetworkErrorCodes
 * value, including read failures the reader passes back through onStreamError. The connected flag
 * gates each step: connect runs only while it is false, and write and close act only while it is
 * true.
 */
package com.youzan.mobile.zanim.internal.network

import android.net.TrafficStats
import android.util.Log
import com.youzan.mobile.connect.base.ConnectState
import com.youzan.mobile.connect.base.StatusListener
import okio.BufferedSink
import okio.BufferedSource
import okio.Okio
import java.io.Closeable
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class SocketConnection : StreamReader.StreamListener, Closeable {

    private lateinit var socket: Socket
    private var sink: BufferedSink? = null
    private var source: BufferedSource? = null

    private var listener: StatusListener? = null

    /* status variable */
    private var connected = false
    /**
     * Set only by a successful connect; close() touches it only while connected is true, which
     * means it was set.
     */
    private lateinit var streamReader: StreamReader

    fun isConnected() = connected

    /* thread executor */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /* parsers */
    private val parsers: MutableList<MessageListener> = CopyOnWriteArrayList()

    fun setListener(listener: StatusListener) {
        this.listener = listener
    }

    fun connect(address: String, port: Int) {
        if (connected) {
            Log.i(TAG, "channel connect error: isConnected = $connected")
            return
        }
        try {
            socket = Socket()
            // Tags this thread's traffic with a random value so TrafficStats can attribute the
            // socket's bytes; the tag is cleared in finally.
            val tag = Random().nextInt()
            TrafficStats.setThreadStatsTag(tag)
            socket.connect(InetSocketAddress(address, port), 5 * 1000)
            sink = Okio.buffer(Okio.sink(socket))
            source = Okio.buffer(Okio.source(socket))
            // Set before the CONNECTED callback, so write() already accepts data if it is called
            // from that callback.
            connected = true
            Log.d(TAG, "Connect Success")
            listener?.onStatus(ConnectState.CONNECTED, NetworkErrorCodes.codeConnected, "connect success")
            // The reader shares the live parsers list and reports read failures back through
            // onStreamError.
            streamReader = StreamReader(source!!, parsers, this@SocketConnection)
            executor.submit(streamReader)
        } catch (e: SocketTimeoutException) {
            listener?.onStatus(ConnectState.DISCONNECTED, NetworkErrorCodes.codeConnectTimeout, "Socket Connected timeout: ${e.message}")
        } catch (e: IOException) {
            Log.e(TAG, "Connect Occured IOException", e)
            closeQuietly(sink)
            closeQuietly(source)
            listener?.onStatus(ConnectState.DISCONNECTED, NetworkErrorCodes.codeConnectFailed, "Connect IOException: ${e.message}")
        } catch (e: SecurityException) {
            Log.e(TAG, "Connect Occured SecurityException", e)
            closeQuietly(sink)
            closeQuietly(source)
            listener?.onStatus(ConnectState.DISCONNECTED, NetworkErrorCodes.codeConnectFailed, "Connect SecurityException: ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "Connect Occured SecurityException", e)
            closeQuietly(sink)
            closeQuietly(source)
            listener?.onStatus(ConnectState.DISCONNECTED, NetworkErrorCodes.codeConnectFailed, "Connect exception ${e.javaClass.simpleName}: ${e.message}")
        } finally {
            if (socket != null) {
                TrafficStats.clearThreadStatsTag()
            }
        }
    }

    fun write(data: ByteArray) {
        // Writes while not connected are only logged; no error reaches the listener.
        if (connected) {
            try {
                sink ?: Log.i("ZanIM", "sink == null")
                sink?.write(data)
                sink?.flush()
            } catch (e: IOException) {
                Log.e(TAG, "IOException", e)
                // A write failure reports DISCONNECTED but does not change connected or close the
                // socket.
                listener?.onStatus(ConnectState.DISCONNECTED, NetworkErrorCodes.codeIoError, "write IOException: ${e.message}")
            }
        } else {

            Log.i("ZanIM", "write: socket connection not ready; return")
        }

    }

    override fun onStreamError(e: Exception) {
        listener?.onStatus(ConnectState.DISCONNECTED, NetworkErrorCodes.codeDisconnected, "streamClosed: ${e.message}")
    }


    override fun close() {
        if (connected) {
            connected = false
            // streamReader.close() flags the reader as closed before closing its source, so the
            // read loop that then fails reports no stream error.
            streamReader.close()
            closeQuietly(sink)
            closeQuietly(socket)
        } else {
            Log.i(TAG, "channel close error: isConnected = $connected")
        }
    }

    companion object {
        private val TAG = "ZanIM"
    }

    fun addParser(parser: MessageListener) {
        this.parsers.add(parser)
    }
}
