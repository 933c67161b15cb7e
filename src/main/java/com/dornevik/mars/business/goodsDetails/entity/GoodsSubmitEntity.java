package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

/**
 * The goods, SKU and quantity handed to the order page when buying or opening a group.
 */
@Keep
public class GoodsSubmitEntity {

    public String alias;
    public String shopName;
    public String goodsName;
    public String goodsId;
    public String kdtId;
    public String message;
    public String mobile;
    public String num;
    public SkuListItemBean sku;
    public boolean groupHeader;
    public int buyType;
    public OldNewBean activity;
}
