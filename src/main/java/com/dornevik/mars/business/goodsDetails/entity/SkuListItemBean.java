/*
 * Gson-mapped, Java-serializable record of one SKU row: its image, prices, stock, order, sent and
 * sold counts, the ids s1 to s5, and its name list and map.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class SkuListItemBean implements Serializable {

    @SerializedName("sku_img")
    public String skuImg;

    @SerializedName("discount_price")
    public String discountPrice;

    @SerializedName("order_num")
    public int orderNum;


    @SerializedName("stock_num")
    public int stockNum;

    public long id;

    public long s1;

    public long s2;

    public long s3;

    public long s4;

    public long s5;

    public int discount;

    /**
     * Maps the JSON key kdtId onto the field kdt_id. This is the reverse of the other annotated
     * fields, which map snake_case keys onto camelCase fields.
     */
    @SerializedName("kdtId")
    public int kdt_id;

    @SerializedName("item_id")
    public int itemId;

    public String code;

    public String salePrice;

    public String price;

    /**
     * Starts empty rather than null, and so does sList, so code reading them works when the JSON
     * leaves them out.
     */
    public Map<String,String> sMap = new HashMap<>();

    /**
     * a list of skuName
     */
    public List<String> sList = new ArrayList<>();

    /**
     * 已发货数量
     */
    @SerializedName("send_num")
    public int sendNum;



    /**
     * 已售出数量
     */
    @SerializedName("sold_num")
    public int soldNum;

}
