package com.dornevik.mars.medium.notification;

import com.google.gson.annotations.SerializedName;

/**
 * Notification object with number of new orders, send orders and etc
 */
public class Notification {
    public int paid;
    public int send;

    @SerializedName("topay")
    public int toPay;
    @SerializedName("tosend")
    public int toSend;
    @SerializedName("cart_num")
    public int cartNum;
}
