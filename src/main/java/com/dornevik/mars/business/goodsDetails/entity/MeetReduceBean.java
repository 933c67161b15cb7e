/*
 * Flat serializable record bound from JSON, with one nested district object; @SerializedName maps
 * each key that differs from its field name.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class MeetReduceBean implements Serializable {

    public double meet;
    public double cash;
    public boolean postage;
    @SerializedName("meet_type")
    public int meetType;
    public double discount;
    public int score;
    /**
     * Declared as Object, so Gson fills it with generic maps, lists, numbers or strings, and
     * callers must check types before casting.
     */
    @SerializedName("present_detail")
    public Object presentDetail;
    @SerializedName("coupon_detail")
    public Object couponDetail;
    public DistrictInfo district;
    /**
     * Kept as raw strings; nothing here parses them.
     */
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;

    @Keep
    public static class DistrictInfo implements Serializable {
        public int scope;
    }

}
