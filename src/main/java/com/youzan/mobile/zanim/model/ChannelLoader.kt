package com.youzan.mobile.zanim.model

import android.content.Context
import android.support.v4.content.ContextCompat
import com.youzan.mobile.zanim.ChannelManager
import com.youzan.mobile.zanim.R

/**
 * Channel lookups by user type over the channels ChannelManager loaded; an unknown user type gets a
 * plain channel that offers evaluation and has no restriction.
 */
object ChannelLoader {

    fun get(userType: String?): Channel =
            ChannelManager.findChannelByUserType(userType) ?: Channel(userType = userType ?: "")

    fun isRestrictedUserType(userType: String?): Boolean = get(userType).restricted

    /**
     * A channel for a label no loaded channel names, drawn in the grey of read messages.
     */
    fun createChannel(context: Context, label: String): Channel {
        val color = ContextCompat.getColor(context, R.color.zanim_message_read) and 0xFFFFFF
        return Channel(text = label, color = String.format("%06x", color))
    }
}
