package com.dornevik.mars.business.notification;

import com.google.gson.annotations.SerializedName;

/**
 * Counts of the user's orders per state, shown as badges in the user centre.
 */
public class OrderNotification {
    @SerializedName("topay")
    public int toPay;
    @SerializedName("tosend")
    public int toSend;
    public int send;
    @SerializedName("tocomment")
    public int toComment;
    public int sign;
}
