/*
 * Describes one goods item, filled by Gson from JSON, with getters and setters over public fields
 * and two helpers that build display text. getFormatPrice passes price through
 * PriceFormatter.formatFenPriceSimple and styles the result, and getFormatSellNum fills a string
 * resource with a compact sold count. Prices are longs and stock and sold counts are ints, while
 * flags such as isEnd and isSoldOut are ints that stay 0 when missing.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.R;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;

import java.io.Serializable;

@Keep
public class GoodsItemBean implements Serializable {

    public int id;

    @SerializedName("stock_num")
    public int stockNum;
    @SerializedName("is_end")
    public int isEnd;

    public String category;
    @SerializedName("category_id")
    public int categoryId;
    /**
     * Prices are held as longs; salePrice, originalPrice, price and vipPrice are not kept in step
     * with each other here.
     */
    @SerializedName("sale_price")
    public long salePrice;
    @SerializedName("original_price")
    public long originalPrice;
    public String url;
    /**
     * actBeginTime and actEndTime are longs; their unit is not set here.
     */
    @SerializedName("act_begin_time")
    public long actBeginTime;
    @SerializedName("sold_num")
    public int soldNum;
    @SerializedName("activity_id")
    public int activityId;
    public long price;
    @SerializedName("display_order")
    public int displayOrder;
    @SerializedName("kdt_id")
    public long kdtId;
    @SerializedName("is_sold_out")
    public int isSoldOut;
    public String comment;
    @SerializedName("vip_price")
    public long vipPrice;
    @SerializedName("condition_num")
    public int conditionNum;
    public String introduce;
    @SerializedName("collection_name")
    public String collectionName;
    /**
     * picUrl, imageUrl and url come from three different keys and are never merged.
     */
    @SerializedName("pic_url")
    public String picUrl;
    @SerializedName("collection_id")
    public int collectionId;
    @SerializedName("groupon_num")
    public int grouponNum;
    /**
     * Separate from id above; both are ints read from different keys, id and goods_id.
     */
    @SerializedName(value = "goods_id")
    public int goodsId;
    public String alias;
    @SerializedName("wx_goods_url")
    public String wxGoodsUrl;
    @SerializedName("act_end_time")
    public long actEndTime;
    public String title;
    @SerializedName("act_stock")
    public int actStock;
    @SerializedName("alg_req_id")
    public String algReqId;
    @SerializedName("image_url") //商品【套餐】图片 URL
    public String imageUrl;

    /**
     * The accessors below only read or write the matching field; none validates or copies.
     */
    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getConditionNum() {
        return conditionNum;
    }

    public void setConditionNum(int conditionNum) {
        this.conditionNum = conditionNum;
    }

    public long getActEndTime() {
        return actEndTime;
    }

    public void setActEndTime(long actEndTime) {
        this.actEndTime = actEndTime;
    }

    /**
     * Takes an int that widens into the long field, so only int-range prices can pass through this
     * setter.
     */
    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Same widening as setSalePrice: the int argument becomes the long originalPrice.
     */
    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getActStock() {
        return actStock;
    }

    public void setActStock(int actStock) {
        this.actStock = actStock;
    }

    public int getGrouponNum() {
        return grouponNum;
    }

    public void setGrouponNum(int grouponNum) {
        this.grouponNum = grouponNum;
    }

    public String getWxGoodsUrl() {
        return wxGoodsUrl;
    }

    public void setWxGoodsUrl(String wxGoodsUrl) {
        this.wxGoodsUrl = wxGoodsUrl;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getActBeginTime() {
        return actBeginTime;
    }

    public void setActBeginTime(long actBeginTime) {
        this.actBeginTime = actBeginTime;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getIsSoldOut() {
        return isSoldOut;
    }

    public void setIsSoldOut(int isSoldOut) {
        this.isSoldOut = isSoldOut;
    }

    public long getKdtId() {
        return kdtId;
    }

    /**
     * The getter returns long but this setter takes int, so ids above the int range must be
     * assigned to the field directly.
     */
    public void setKdtId(int kdtId) {
        this.kdtId = kdtId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    /**
     * soldNum is also the input to getFormatSellNum below.
     */
    public int getSoldNum() {
        return soldNum;
    }

    public void setSoldNum(int soldNum) {
        this.soldNum = soldNum;
    }

    /**
     * collectionId is an int here, while SkusBean in GoodsDetailsEntity keeps its collection id as
     * a long.
     */
    public int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    /**
     * Formats price with PriceFormatter.formatFenPriceSimple, then passes that text to
     * CommonUtils.makeSmallBoldSpan and returns its CharSequence unchanged.
     */
    public CharSequence getFormatPrice() {
        return CommonUtils.makeSmallBoldSpan(PriceFormatter.formatFenPriceSimple(price));
    }

    /**
     * Formats soldNum with CommonUtils.formatCountWan first, then inserts that text into the
     * goods_sale_num_format string resource through String.format; the resource must not ask for
     * more than this one argument, or String.format throws.
     */
    public String getFormatSellNum() {
        return String.format(ResourceUtil.getString(R.string.goods_sale_num_format), CommonUtils.formatCountWan(soldNum));
    }

}
