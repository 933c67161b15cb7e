/*
 * Holder for a parsed bridge message. The SerializedName keys map JSON fields such as action,
 * page, url, datatype and data onto private fields, and originData keeps the raw text set by the
 * bridge.
 */
package com.dornevik.mars.medium.browser.jsbridge;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class YouzanJsCompactItem {
    @SerializedName("action")
    private String action;

    @SerializedName("page")
    private String page;

    @SerializedName("url")
    private String url;

    @SerializedName("datatype")
    private String datatype;

    /**
     * Kept as a JSON tree. getExtraData returns it as JSON text, or an empty string when the key
     * is absent.
     */
    @SerializedName("data")
    private JsonObject extraData;

    /**
     * Stays 0 when the message has no category_id.
     */
    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("keyword")
    private String keyWord;

    @SerializedName("_requestId")
    private String unionKey;

    /**
     * AbsInterfaceJsBridge.putData stores the raw message here after parsing.
     */
    private String originData;

    public String getAction() {
        return action;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDatatype() {
        return datatype;
    }

    public String getExtraData() {
        return extraData != null ? extraData.toString() : "";
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getOriginData() {
        return originData;
    }

    public String getPage() {
        return page;
    }

    public String getUnionKey() {
        return unionKey;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
