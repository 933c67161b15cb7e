/*
 * Holds activity pricing for a goods item as Gson-filled fields: a price range, a display price,
 * per-SKU prices keyed by string, start and end times, and quota counts.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class GoodsPreferenceBean implements Serializable{
    @SerializedName("price_range")
    public PriceRange priceRange;

    @SerializedName("show_price")
    public String showPrice;

    /**
     * Declared as HashMap, so Gson builds that concrete type; the keys are the raw JSON object
     * keys, and each value holds only a price string.
     */
    @SerializedName("skus")
    public HashMap<String, Price> skus;

    @SerializedName("description")
    public String description;

    @SerializedName("is_started")
    public boolean isStarted;


    @SerializedName("start_time")
    public String startTime;

    @SerializedName("end_time")
    public String endTime;

    /**
     * The remaining times are longs beside the string start_time and end_time, and this class does
     * not relate the two.
     */
    @SerializedName("start_remain_time")
    public long startRemainTime;

    @SerializedName("end_remain_time")
    public long endRemainTime;

    @SerializedName("activity_id")
    public long activityId;

    @SerializedName("type")
    public String type;

    @SerializedName("activity_extra")
    public GoodsDetailsEntity.ActivityBean.ActivityExtraBean activityExtra;

    /**
     * These are the same three quota keys as on GoodsDetailsEntity, read separately here.
     */
    @SerializedName("quota")
    public int quota;

    @SerializedName("quota_used")
    public int quotaUsed;

    @SerializedName("quota_preference")
    public int quotaPreference;


    @Keep
    public class Price  implements Serializable{
        @SerializedName("price")
        public String price;
    }

    @Keep
    public class PriceRange  implements Serializable{
        @SerializedName("min")
        public String min;
        @SerializedName("max")
        public String max;
    }
}
