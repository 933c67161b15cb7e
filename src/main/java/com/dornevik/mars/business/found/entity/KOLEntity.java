/*
 * Maps a KOL profile from JSON, including sample articles under article_list, and exposes status
 * checks. kolStatus 0 means available and attentionStatus 1 means followed; bannerId and
 * originBannerId are filled by setters, setBannerId being called from ArticleTimelineEntity.
 */
package com.dornevik.mars.business.found.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class KOLEntity {
    /**
     * Values for kolStatus; isAvaliable compares against VALID, so any value other than 0 counts
     * as unavailable.
     */
    public static final int INVALID = 1;
    public static final int VALID = 0;

    /**
     * Values for attentionStatus; hasFollowed compares with the literal 1, equal to FOLLOWED.
     */
    public static final int FOLLOWED = 1;
    public static final int UN_FOLLOW = 0;//未关注

    public long id;
    @SerializedName("avatar_url")
    public String avatarUrl;
    @SerializedName("nickname")
    public String nickName;
    public String title;
    public String description;
    public int articleNum;
    public long attentionNum; // 关注人数
    public long articleId;
    public String bannerId;
    public String originBannerId;


    @SerializedName("article_list")
    public List<ArticleSample> articleList;

    public boolean isBury;

    @SerializedName("kol_tags")
    public List<String> kolTags;
    @SerializedName("bg_image")
    public String bgImage;

    @SerializedName("attention_status")
    public int attentionStatus;

    @SerializedName("kol_status")
    public int kolStatus;//KOL可用/不可用 0  1

    /**
     * Article preview nested in the profile, mapped from each element of article_list.
     */
    @Keep
    public static class ArticleSample {
        public String title;
        public long id; //文章ID
        public String description; //文章简介
        @SerializedName("article_images")
        public List<String> articleImages;
    }

    public void setOriginBannerId(String originBannerId) {
        this.originBannerId = originBannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public boolean isAvaliable() {
        return kolStatus == VALID;
    }

    public boolean hasFollowed() {
        return attentionStatus == 1;
    }
}
