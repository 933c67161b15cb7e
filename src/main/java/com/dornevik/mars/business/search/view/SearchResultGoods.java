/*
 * Goods entry from search results, filled by Gson. SerializedName maps JSON keys such as
 * sale_price onto fields, and the getters turn the raw numbers and flags into display text.
 */
package com.dornevik.mars.business.search.view;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.R;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.CommonUtils;

@Keep
public class SearchResultGoods {
    public long id;
    public String title;
    @SerializedName("image_url")
    public String imageUrl;
    public long price;
    @SerializedName("sale_price")
    public long salePrice;
    @SerializedName("sale_num")
    public int saleNum;
    public String url;
    public String bannerId;
    @SerializedName("activity_name")
    public String activityType;
    @SerializedName("vip_price")
    public long vipPrice;
    public String alias;
    @SerializedName("is_purchase")
    public boolean isPurchase;
    @SerializedName("is_browse")
    public boolean isBrowse;

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    /**
     * isPurchase wins when both flags are true. With neither flag set the result is null, so
     * callers must handle a missing tag.
     */
    public String getShopTag() {
        if (isPurchase) {
            return "买过的店";
        } else if (isBrowse) {
            return "浏览过的店";
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return imageUrl;
    }

    /**
     * A positive salePrice takes precedence; zero or negative falls back to price, so an item with
     * salePrice 0 shows price. Either value goes through formatFenPriceSimple and
     * makeSmallBoldSpan.
     */
    public CharSequence getFormatPrice() {
        if (salePrice > 0) {
            return CommonUtils.makeSmallBoldSpan(PriceFormatter.formatFenPriceSimple(salePrice));
        }
        return CommonUtils.makeSmallBoldSpan(PriceFormatter.formatFenPriceSimple(price));
    }

    public String getFormatSellNum() {
        // Puts saleNum, after formatCountWan, into goods_sale_num_format.
        return String.format(ResourceUtil.getString(R.string.goods_sale_num_format), CommonUtils.formatCountWan(saleNum));
    }
}
