/*
 * Moves connection work onto one background thread. open() starts a fresh queue seeded with a
 * connect command and submits a worker that takes commands in order: connect, write a line, or
 * close and stop. enqueue() feeds that queue, and close() puts the stop command behind anything
 * already waiting, so earlier writes go out first. The SocketConnection, its status listener and
 * its parsers are shared by every session.
 */
package com.youzan.mobile.zanim.internal.network

import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.connect.base.StatusListener
import com.youzan.mobile.zanim.internal.command.Command
import com.youzan.mobile.zanim.internal.command.ConnectCommand
import com.youzan.mobile.zanim.internal.command.WriteCommand
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

/**
 * 指令管理器
 */
internal class CommandManager {

    /**
     * Replaced on every open(); it is null until the first open, so enqueue() before then drops
     * the command.
     */
    private var commandQueue: LinkedBlockingQueue<Command>? = null
    private var running = false
    /**
     * Single thread, so a worker from a new open() starts only after the previous worker has left
     * its loop.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val gson = JsonMessageParser(Gson(), false)

    companion object {
        val TAG: String = "ZanIM"
    }


    val connection: SocketConnection = SocketConnection()

    val isConnected: Boolean
        get() = connection.isConnected()

    private fun closeConnection() {
        connection.close()
    }

    fun enqueue(command: Command) {
        commandQueue?.offer(command)
    }

    fun close() {
        if (!running) {
            Log.i(TAG, "command center close error: pendingToWork = $running")
            return
        }
        running = false
        // Type 2 is the stop command, which the worker handles by closing the socket and exiting.
        enqueue(Command(2))
    }

    fun open(address: String, port: Int) {
        if (running) {
            Log.i(TAG, "command center open error: pendingToWork = $running")
            return
        }
        running = true
        // A new queue per session keeps the old worker's clear() away from commands meant for the
        // new one.
        val commandQueue = LinkedBlockingQueue<Command>()
        this.commandQueue = commandQueue
        enqueue(ConnectCommand(address, port))
        executor.submit(CommandWorker(commandQueue))
    }

    fun setListener(listener: StatusListener) {
        this.connection.setListener(listener)
    }

    fun addParser(messageListener: MessageListener) {
        this.connection.addParser(messageListener)
    }

    inner class CommandWorker(private val queue: LinkedBlockingQueue<Command>) : Runnable {

        override fun run() {
            loop@ while (true) {
                try {
                    val command: Command = queue.take()
                    val type: Int = command.type
                    when (type) {
                        0 -> {
                            val connectCommand = command as ConnectCommand
                            connection.connect(connectCommand.host, connectCommand.port)
                        }
                        1 -> {
                            val writeCommand = command as WriteCommand
                            // Each write goes out as one CRLF-terminated line; content abc is sent
                            // as abc followed by \r\n.
                            val content = writeCommand.content + "\r\n"
                            gson.parse(content)
                            connection.write(content.toByteArray())
                        }
                        2 -> {
                            closeConnection()
                            break@loop
                        }
                        else -> {

                        }
                    }
                } catch (e: Exception) {
                    // Any failure, including a failed cast of a mistyped command, ends this
                    // worker.
                    Log.e(CommandManager.TAG, "Error occured", e)
                    break@loop
                }
            }
            // Commands still queued after a stop or a failure are discarded.
            queue.clear()
            Log.d(CommandManager.TAG, "command queue exist")
        }
    }
}
