/*
 * Holds one article paragraph, mapped by Gson; @Keep stops shrinking from renaming the fields read
 * by name. The type decides what checkValid requires: content for text, url for image, and for
 * goods either an alias with a goods object or an imageUrl alone.
 */
package com.dornevik.mars.business.found.article;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.found.entity.ArticleGoods;
import com.dornevik.mars.medium.util.StringUtil;

import java.io.Serializable;

@Keep
public class ArticleParagraphEntity implements Serializable{
    public String content;
    public String url;
    public String alias;
    @SerializedName("imageUrl")
    public String imageUrl;
    /**
     * Set once a view event has been sent for this paragraph. As a plain field, it is serialized
     * with the rest of the paragraph.
     */
    public boolean isBury;
    public ArticleGoods goods;
    public Type type;

    public boolean checkValid(){
        if (type == Type.text){
            return StringUtil.isAllNotEmpty(content);
        } else if (type == Type.image){
            return StringUtil.isAllNotEmpty(url);
        } else if (type == Type.goods) {
            return (StringUtil.isAllNotEmpty(alias) && goods != null) || StringUtil.isAllNotEmpty(imageUrl);
        }
        // Reached with a null type, which is never valid.
        return false;
    }

    @Keep
    public enum Type{
        text,image,goods
    }
}
