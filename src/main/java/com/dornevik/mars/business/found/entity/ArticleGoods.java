/*
 * Describes one goods item linked into article paragraphs and formats its price for display,
 * preferring salePrice over price.
 */
package com.dornevik.mars.business.found.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.StringUtil;

import java.io.Serializable;

@Keep
public class ArticleGoods implements Serializable {
    public String title;//商品名称
    public long price;//原价
    @SerializedName("sale_price")
    public long salePrice;//现价，0元或不存在时读取原价
    public String url;//商品url
    @SerializedName("image_url")
    public String imageUrl;//商品主图URL
    public String alias;//商品alias

    /**
     * 获取格式化后的价格数据
     */
    public CharSequence getFormatPrice() {
        String priceStr;
        // A salePrice of 0 or less falls back to price, so salePrice 0 with price 1999 formats
        // 1999; a result failing the non-empty check yields the plain string "0".
        if (salePrice > 0) {
            priceStr = PriceFormatter.formatFenPrice(salePrice);
        } else {
            priceStr = PriceFormatter.formatFenPrice(price);
        }
        return StringUtil.isAllNotEmpty(priceStr) ? CommonUtils.makeSmallBoldSpan(priceStr) : "0";
    }
}
