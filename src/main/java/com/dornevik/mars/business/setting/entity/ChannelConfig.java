/*
 * Holds the per-channel URL strings that Gson fills from a JSON object, one public String field
 * per key. Fields with @SerializedName read the quoted key, which can differ from the field name;
 * a key absent from the JSON leaves its field null.
 */
package com.dornevik.mars.business.setting.entity;

import com.google.gson.annotations.SerializedName;

public class ChannelConfig {


    @SerializedName("search_result")
    public String searchResult;

    @SerializedName("goods_details")
    public String goodsDetails;

    @SerializedName("trade_address")
    public String tradeAddress;

    @SerializedName("category")
    public String category;

    @SerializedName("shop_search_result")
    public String shopSearchResult;

    public String shop;

    @SerializedName("youzan")
    public String youzan;

    @SerializedName("home")
    public String home;

    /**
     * Read from the "oslist" key.
     */
    @SerializedName("oslist")
    public String orderList;

    @SerializedName("sgiocart")
    public String cart;

    @SerializedName("sorder")
    public String rightsOrder;

    @SerializedName("to_die")
    public String toDie;

    @SerializedName("mai_jia")
    public String maiJia;

    @SerializedName("forget_pwd")
    public String forgetPwd;

    @SerializedName("shop_settled")
    public String shopSettled;

    /**
     * Read from the "pay_download" key.
     */
    @SerializedName("pay_download")
    public String cashDownload;

    @SerializedName("wsc_download")
    public String wscDownload;

    @SerializedName("wxd_download")
    public String wxdDownload;

    @SerializedName("pf_download")
    public String pfDownload;
}
