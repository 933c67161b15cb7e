/*
 * Serializable record of activity, goods and per-SKU price fields that Gson binds from JSON, using
 * @SerializedName for each snake_case key. It holds no logic.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class OldNewBean implements Serializable {

    @SerializedName("activity_id")
    public long activityId;
    @SerializedName("activity_type")
    public int activityType;
    /**
     * Prices are strings, while ids and times are numbers.
     */
    public String price;

    /**
     * This pair and actStartTime/actEndTime are separate fields, and each is read from its own
     * key.
     */
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;

    @SerializedName("sale_price")
    public String salePrice;

    @SerializedName("goods_id")
    public long goodsId;
    @SerializedName("goods_title")
    public String goodsTitle;
    @SerializedName("goods_alias")
    public String goodsAlias;
    @SerializedName("goods_pic_url")
    public String goodsPicUrl;

    //有效期限
    public int validity;
    //是否是拼团商品
    @SerializedName("is_group_on")
    public boolean isGroupOn;
    //拼团人数
    @SerializedName("groupon_num")
    public int grouponNum;
    @SerializedName("act_start_time")
    public long actStartTime;
    @SerializedName("act_end_time")
    public long actEndTime;
    /**
     * An int, unlike the long activityId, so Gson fails to parse a JSON value outside the int
     * range here.
     */
    @SerializedName("from_activity_id")
    public int fromActivityId;
    @SerializedName("condition_num")
    public int conditionNum;

    /**
     * Gson builds this map from a JSON object, keyed by its property names.
     */
    @SerializedName("skus")
    public HashMap<String, GoodsPreferenceBean.Price> skus;
}
