package com.dornevik.mars.business.notification;

import com.google.gson.annotations.SerializedName;

/**
 * Unread count of the message centre.
 */
public class MessageCenterNotification {
    @SerializedName("msg_center_unread")
    public int msgCenterUnread;
}
