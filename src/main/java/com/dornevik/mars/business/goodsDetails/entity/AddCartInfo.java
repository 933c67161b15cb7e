package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the add-to-cart request: the chosen item and the buyer's platform.
 */
@Keep
public class AddCartInfo {

    public ItemInfo item;

    public BuyerInfo buyer;

    @Keep
    public static class ItemInfo {
        @SerializedName("kdt_id")
        public long kdtId;
        @SerializedName("goods_id")
        public long goodsId;
        @SerializedName("sku_id")
        public long skuId;
        public int num;
        public List<String> messages;
    }

    @Keep
    public static class BuyerInfo {
        public String platform;
    }
}
