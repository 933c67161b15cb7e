/*
 * Holds an article detail response mapped through Gson keys, plus helpers that read its status
 * ints. The body arrives as the JSON string content; initContent parses it into contentParams and
 * links each goods paragraph to its goodsList entry by alias. getContentList then returns the
 * parsed paragraphs, so call initContent first, since until then contentParams may be null and the
 * getter returns null.
 */
package com.dornevik.mars.business.found.entity;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.found.article.ArticleParagraphEntity;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.StringUtil;

import java.util.List;

@Keep
public class ArticleDetailEntity {
    /**
     * Values for collectStatus; hasCollected compares with the literal 1 rather than this
     * constant.
     */
    public static final int STATUS_UNCOLLECTED = 0;//未收藏
    public static final int STATUS_COLLECTED = 1;//已收藏


    /**
     * Values for kolStatus and articleStatus; isValid requires both to equal STATUS_VALID.
     */
    public static final int STATUS_VALID = 0;
    public static final int STAUS_INVALID = 1;

    public String title;
    public long id;
    @SerializedName("publish_at")
    public long publishAt;//时间戳
    @SerializedName("material_desc")
    public String desc; //文章简介
    @SerializedName("material_bg_image")
    public String materialBgImage; //文章顶部封面图
    @SerializedName("bg_image")
    public String bgImage; //文章封面图
    /**
     * Raw JSON text of the body, parsed by initContent into contentParams.
     */
    public String content;
    public ContentParams contentParams;
    @SerializedName("collect_status")
    public int collectStatus;//0 则未收藏 1 已收藏

    //阅读量
    @SerializedName("exposure_num")
    public long exposureNum;

    //阅读量
    @SerializedName("read_num")
    public long readNum;

    //商品列表
    @SerializedName("goods_list")
    public List<ArticleGoods> goodsList;

    //达人id
    @SerializedName("kol_id")
    public long kolId;
    @SerializedName("nickname")
    public String kolNickName;
    @SerializedName("description")
    public String kolDesc;
    @SerializedName("avatar_url")
    public String kolAvatarUrl;
    @SerializedName("attention_num")
    public long attentionNum;//粉丝数
    @SerializedName("kol_status")
    public int kolStatus;//达人是否可用
    @SerializedName("article_status")
    public int articleStatus;//文章是否可用
    @SerializedName("article_images")
    public List<String> articleImages;
    @SerializedName("attention_status")
    public int attentionStatus;//0 则未关注 1 已关注

    @SerializedName("pageSign")
    public String pageSign;

    public boolean hasFollowKol() {
        return attentionStatus == 1;
    }

    public boolean hasCollected() {
        return collectStatus == 1;
    }

    /**
     * True only when both statuses are 0; kolStatus 0 with articleStatus 1 gives false.
     */
    public boolean isValid() {
        return kolStatus == STATUS_VALID && articleStatus == STATUS_VALID;
    }

    /**
     * 获取文章内容列表
     */
    @Nullable
    public List<ArticleParagraphEntity> getContentList() {
        if (contentParams != null) {
            return contentParams.contentList;
        }
        return null;
    }

    /**
     * 初始化文章正文数据
     */
    public void initContent() {
        // Returns early when content fails the non-empty check or contentParams already holds a
        // non-empty list, so repeated calls keep the first parse and its goods links.
        if (!StringUtil.isAllNotEmpty(content) || (contentParams != null && contentParams.contentList != null && contentParams.contentList.size() > 0)) {
            return;
        }
        contentParams = JsonUtils.fromJson(content, ContentParams.class);
        //对商品类型的数据进行关联设置
        if (contentParams != null && contentParams.contentList != null) {
            for (ArticleParagraphEntity paragraphEntity : contentParams.contentList) {
                // Goods paragraphs carry only an alias; each goodsList entry with an equal alias
                // is assigned, so with several matches the last one wins.
                if (paragraphEntity.type == ArticleParagraphEntity.Type.goods) {
                    for (ArticleGoods goods : goodsList) {
                        if (StringUtil.isEqual(goods.alias, paragraphEntity.alias)) {
                            paragraphEntity.goods = goods;
                        }
                    }
                }
            }
        }
    }

    /**
     * Shape of the parsed content JSON, whose paragraph array sits under the key content.
     */
    @Keep
    public static class ContentParams {
        @SerializedName("content")
        public List<ArticleParagraphEntity> contentList;
    }
}
