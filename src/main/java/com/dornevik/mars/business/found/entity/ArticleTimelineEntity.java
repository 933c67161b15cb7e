/*
 * Wraps one timeline entry that may hold an article, a KOL, or both, with its headline_type.
 */
package com.dornevik.mars.business.found.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ArticleTimelineEntity {
    public static final int TYPE_KOL = 1;
    public static final int TYPE_ARTICLE = 2;

    @SerializedName("article")
    public ArticleItemEntity articleItemEntity;

    @SerializedName("kol")
    public KOLEntity kolEntity;

    @SerializedName("headline_type")
    public int headlineType;

    public String bannerId;

    /**
     * Copies the id to each nested entity that is present, skipping null ones, so the children
     * report the same banner id as this entry.
     */
    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
        if (articleItemEntity != null) {
            articleItemEntity.setBannerId(bannerId);
        }
        if (kolEntity != null) {
            kolEntity.setBannerId(bannerId);
        }
    }
}
