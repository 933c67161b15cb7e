/*
 * Goods record filled by Gson. Its getters choose between alternative JSON fields, since the same
 * item may arrive with imageUrl or picUrl, url or detailUrl, goodsId or id, and salePrice or
 * price.
 */
package com.dornevik.mars.medium.base.entity;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.StringUtil;

public class Goods {

    public String id;

    public String alias;

    public String price;

    public String title;

    @SerializedName("sale_price")
    public String salePrice;

    @SerializedName("detail_url")
    public String detailUrl;

    public String url;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("pic_url")
    public String picUrl;

    @SerializedName("goods_id")
    public String goodsId;

    @SerializedName("sold_status")
    public int soldStatus;

    @SerializedName("is_display")
    public String isDisplay;

    public Goods() {
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        // Prefers imageUrl, then picUrl; when both are empty it returns imageUrl as it is, which
        // may be null or empty.
        return StringUtil.isAllNotEmpty(imageUrl) ? imageUrl : (StringUtil.isAllNotEmpty(picUrl) ? picUrl : imageUrl);
    }

    public CharSequence getFormatPrice() {
        // A non-empty salePrice wins; otherwise price is formatted as a range. Either way the
        // result is styled by makeSmallBoldSpan.
        return StringUtil.isAllNotEmpty(salePrice)
                ? CommonUtils.makeSmallBoldSpan(PriceFormatter.formatPriceRange(salePrice))
                : CommonUtils.makeSmallBoldSpan(PriceFormatter.formatPriceRange(price));
    }

    public boolean isSoldOut() {
        // Only a soldStatus of 2 counts as sold out; every other value, including the default 0,
        // does not.
        return soldStatus == 2;
    }


    public String getUrl() {
        // Falls back to detailUrl whenever url is empty, whatever detailUrl holds.
        return StringUtil.isAllNotEmpty(url) ? url : (StringUtil.isAllNotEmpty(detailUrl) ? detailUrl : detailUrl);
    }

    public String getId() {
        // Unlike the other getters, this falls back to an empty string, so the result is never
        // null.
        return StringUtil.isAllNotEmpty(goodsId) ? goodsId : (StringUtil.isAllNotEmpty(id) ? id : "");
    }

}
