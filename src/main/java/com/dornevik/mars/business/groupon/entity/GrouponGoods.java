/*
 * Holds one groupon goods record as parsed by Gson, with most fields mapped to snake_case JSON
 * keys through @SerializedName. The fields are public and carry no logic. Any key missing from the
 * JSON leaves its field at the Java default of 0, false or null.
 */
package com.dornevik.mars.business.groupon.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GrouponGoods {

    @SerializedName("kdt_id")
    public long kdtId;
    @SerializedName("category_id")
    public long categoryId;

    @SerializedName("title")
    public String title;


    public String  url;
    @SerializedName("wx_goods_url")
    public String  wxGoodsUrl;
    public String  alias;

    /**
     * Each price arrives both as a plain value and as a separate _cents value. These are
     * independent fields, and nothing here converts one into the other.
     */
    @SerializedName("original_price")
    public long    originalPrice;
    @SerializedName("original_price_cents")
    public long    originalPriceCents;

    @SerializedName("sale_price")
    public long    salePrice;
    @SerializedName("sale_price_cents")
    public long    salePriceCents;

    @SerializedName("groupon_num")
    public int     grouponNum;

    @SerializedName("stock_for_activity")
    public int     stockForActivity;
    @SerializedName("sold_num")
    public int     soldNum;

    /**
     * Begin and end times likewise arrive twice, as act_*_time and as act_*_time_stamp.
     */
    @SerializedName("act_begin_time")
    public long    actBeginTime;
    @SerializedName("act_end_time")
    public long    actEndTime;
    @SerializedName("sale_progress")
    public float   saleProgress;

    @SerializedName("pic_url")
    public String  picUrl;

    @SerializedName("condition_num")
    public int     conditionNum;

    @SerializedName("is_remind")
    public boolean isRemind;

    @SerializedName("remind_id")
    public int     remindId;

    @SerializedName("fans_num")
    public int     fansNum;

    @SerializedName("stock_num")
    public long    stockNum;

    @SerializedName("activity_id")
    public long activityId;

    @SerializedName("act_begin_time_stamp")
    public long actBeginTimeStamp;
    @SerializedName("act_end_time_stamp")
    public long actEndTimeStamp;

    @SerializedName("display_order")
    public int displayOrder;


    public String price;
    @SerializedName("goods_id")
    public long goodsId;
    @SerializedName("collection_name")
    public String collectionName;


    /**
     * An int rather than a boolean, so it holds whatever number the JSON carries.
     */
    @SerializedName("is_sold_out")
    public int isSoldOut;


    @SerializedName("origin_banner_id")
    public String originBannerId;

    public String bannerId;

    public String id;
}
