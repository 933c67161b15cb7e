/*
 * Holds the conversation-topic payload that PurchaseImChatBaseActivity parses from JSON, with
 * @SerializedName giving the wire keys. It carries site, shop and goods fields and a raw JSON
 * detail. The activity reads these getters to build the create-conversation request and the goods
 * card. isValid reports whether cover, name and link are all non-empty.
 */
package com.dornevik.mars.business.message.im.entity;

import android.support.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.medium.util.StringUtil;

import java.io.Serializable;

@Keep
public class ConversationTopicImMessageEntity extends ImMessageEntity implements Serializable {

    public String source;
    public String endpoint;
    @SerializedName("site_id")
    public Long siteId;
    @SerializedName("site_name")
    public String siteName;
    public JsonElement detail;
    @SerializedName("kdt_id")
    public String kdtId;
    @SerializedName("team_name")
    public String shopName;
    public String nativeDetail;
    @SerializedName("link")
    public String goodsUrl;
    @SerializedName("title")
    public String goodsName;
    @SerializedName("img_url")
    public String goodsCoverUrl;
    public String price;

    public String getGoodsPrice() {
        return price;
    }

    public String getSource() {
        return source;
    }

    public String getEndPoint() {
        return endpoint;
    }

    public Long getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    /**
     * Re-serializes the parsed JsonElement with toString, so an object or array in the payload
     * reaches the caller as JSON text. Returns null when the key was absent.
     */
    public String getDetail() {
        return detail == null ? null : detail.toString();
    }

    public String getKdtId() {
        return kdtId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsCoverUrl() {
        return goodsCoverUrl;
    }

    public boolean isValid() {
        return StringUtil.isAllNotEmpty(new CharSequence[]{goodsCoverUrl, goodsName, goodsUrl});
    }

    /**
     * Always null, so the alias passed to createConversation is always null.
     */
    public String getAlias() {
        return null;
    }
}
