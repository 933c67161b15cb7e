/*
 * Value type pairing a source with a channel name; equality and hashing use both fields, though
 * only the channel is readable from outside.
 */
package com.youzan.mobile.connect.wrapper.api.auth

class ChannelInfo(private val source: String, val channel: String) {

    override fun toString(): String {
        return "{ source: $source, channel: $channel }"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelInfo) return false
        if (source != other.source) return false
        if (channel != other.channel) return false
        return true
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        // Combines both hashes with the usual multiplier of 31, so pairs that are equal under
        // equals also hash alike.
        result = 31 * result + channel.hashCode()
        return result
    }
}
