/*
 * Gson-mapped card payload whose JSON keys differ from its field names: "desc" fills productPrice,
 * "cover" productUrl, "link" productLink and "title" productName. The getters return these values
 * unchanged, so absent keys give null.
 */
package com.dornevik.mars.business.im.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 商品信息
 */
public class CardMessageEntity {
    @SerializedName("desc")
    private String productPrice;

    @SerializedName("cover")
    private String productUrl;

    @SerializedName("link")
    private String productLink;

    @SerializedName("title")
    private String productName;

    /**
     * 商品链接
     */
    public String getProductLink() {
        return productLink;
    }

    /**
     * 商品名称
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 获取价格
     */
    public String getProductPrice() {
        return productPrice;
    }


    /**
     * 商品图片地址
     */
    public String getProductUrl() {
        return productUrl;
    }
}
