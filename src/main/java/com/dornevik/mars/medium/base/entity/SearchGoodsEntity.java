/*
 * Search result item filled by Gson, with display helpers for its title, picture, price and sales
 * count.
 */
package com.dornevik.mars.medium.base.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.R;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * 搜索商品实体类
 */
@Keep
public class SearchGoodsEntity {

    @SerializedName("goods_id")
    public long goodsId;

    @SerializedName("goods_name")
    public String title;

    @SerializedName("goods_icon_url")
    public String imageUrl;

    @SerializedName("goods_url")
    public String url;

    /**
     * Has no SerializedName, so Gson fills it from a JSON key named type; it stays 0 when that key
     * is absent.
     */
    public int type = 0;

    @SerializedName("sale_num")
    public int saleNum;

    @SerializedName("origin_price")
    public long originPrice;

    /**
     * The JSON sale_price is read into this long, which getFormatPrice passes to
     * formatFenPriceSimple.
     */
    @SerializedName("sale_price")
    public long price;

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return imageUrl;
    }

    public CharSequence getFormatPrice() {
        return CommonUtils.makeSmallBoldSpan(PriceFormatter.formatFenPriceSimple(price));
    }

    public String getFormatSellNum() {

        // Fills the goods_sale_num_format string resource with saleNum as shortened by
        // formatCountWan.
        return String.format(ResourceUtil.getString(R.string.goods_sale_num_format), CommonUtils.formatCountWan(saleNum));
    }
}
