/*
 * Keeps one process-wide list of registered channels and joins their names into a comma-separated
 * string, leaving out one excluded channel. Channels must be registered before
 * getRegisteredChannels is called, or it throws. Excluding only records a channel and can be done
 * at any time.
 */
package com.youzan.mobile.connect.wrapper.api.auth

import com.youzan.mobile.connect.wrapper.log.ConnectLog

object ChannelRegister {
    private var channelList: MutableList<ChannelInfo>? = null

    // channel excluded from getRegisteredChannels()
    private var currentChannel: ChannelInfo? = null

    @JvmStatic
    fun excludeChannel(channel: ChannelInfo) {
        ConnectLog.error("ChannelRegister", "exclude channel: $channel")
        // Only one channel is excluded at a time; a later call replaces the earlier one.
        currentChannel = channel
    }

    @JvmStatic
    fun registerChannel(vararg channel: ChannelInfo) {
        ConnectLog.traceError("ChannelRegister", channel.asList().toString())
        // The list is created on first registration; duplicates are appended, not merged.
        if (channelList == null) {
            channelList = mutableListOf()
        }
        channelList!!.addAll(channel)
    }

    @JvmStatic
    fun getRegisteredChannels(): String {
        // Throws IllegalArgumentException when nothing has been registered yet.
        if (channelList.isNullOrEmpty()) {
            ConnectLog.traceError("ChannelRegister", "channels is empty please register channel first !!")
            throw IllegalArgumentException("channels is empty please register channel first by call : RequestChannelRegister.registerChannel()")
        }

        // The filter compares channel names only, so every entry with the excluded name is dropped
        // whatever its source; for example, a, eventPush and b with eventPush excluded give "a,b".
        channelList!!
                .map { it.channel }
                .filter { it != currentChannel?.channel }
                .joinToString(separator = ",")
                .also { ConnectLog.traceError("ChannelRegister", "channels： $it") }
                .let { return it }
    }
}
