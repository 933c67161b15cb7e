/*
 * Holds one order item's comment data as Gson fills it from JSON. @SerializedName maps each
 * snake_case key onto a public field; fields without the annotation, such as nickname, id, avatar
 * and content, use their Java names as keys.
 */
package com.dornevik.mars.business.mscommit.data;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class OrderItemBean {
    @SerializedName("user_id")
    public long userId;

    @SerializedName("kdt_id")
    public long kdtId;

    public String nickname;

    public int id;

    @SerializedName("goods_id")
    public long goodsId;

    @SerializedName("sku_id")
    public long skuId;

    public String avatar;

    @SerializedName("goods_title")
    public String goodsTitle;

    @SerializedName("goods_image")
    public String goodsImage;

    @SerializedName("sku_text")
    public String skuText;

    /**
     * The JSON key is spelled sku_conent, and only that exact key fills this field.
     */
    @SerializedName("sku_conent")
    public String skuContent;

    @SerializedName("has_thumbs_up")
    public boolean hasThumbsUp;

    @SerializedName("thumbs_up_num")
    public int thumbsUpNum;

    @SerializedName("order_no")
    public String orderNo;

    @SerializedName("star_level")
    public int starLevel;

    public String content;

    @SerializedName("comment_reply")
    public String commentReply;

    /**
     * Gson leaves list fields null when their key is absent from the JSON, so check them before
     * iterating.
     */
    @SerializedName("picture_list")
    public List<String> picList;

    @SerializedName("tag_list")
    public List<String> tagList;

    @SerializedName("created_at")
    public long createdAt;

    @SerializedName("reply_time")
    public long replyTime;

    @SerializedName("has_comment")
    public boolean hasComment;
}
