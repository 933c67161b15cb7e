/*
 * Describes one coupon as public fields Gson fills from JSON: amounts, validity times, claim
 * counts and text.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GoodsCouponEntity {

    /**
     * startAt and endAt are longs whose explicit keys equal their names; their time unit is not
     * fixed here.
     */
    @SerializedName("startAt")
    public long startAt;
    @SerializedName("unitDesc")
    public String unitDesc;
    public int couponId;
    public int valueRandomTo;
    public int kdtId;
    @SerializedName("endAt")
    public long endAt;
    @SerializedName("valueDesc")
    public String valueDesc;



    public int preferentialType;
    public String alias;
    public int discount;
    /**
     * Stored as an int; 0 when absent.
     */
    public int isUserCanTake;  //是否可领取

    public boolean isClick;

    public long validStartTime;//有效开始时间
    public long validEndTime;  //有效结束时间
    public long denominations; //面额
    public int fixedTerm;      //固定天数
    public int fixedBeginTerm; //固定开始
    public int dateType;	   //生效时间类型
    public String condition;   //条件
    public String name;        //名称

    public String title;
    public int isTakedNotUsed; //已经领取并且尚未使用该优惠券的数量
}
