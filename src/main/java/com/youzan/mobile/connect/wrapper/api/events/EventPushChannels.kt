/*
 * The channel entry that EventPushManager adds to ChannelRegister for event push.
 */
package com.youzan.mobile.connect.wrapper.api.events

import com.youzan.mobile.connect.wrapper.api.auth.ChannelInfo

val eventPushChannel = ChannelInfo("connect-wrapper", "eventPush")
