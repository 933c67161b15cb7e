/*
 * Holds one hot keyword, read from the JSON field "keyword" and exposed read-only via getKeyWord.
 */
package com.dornevik.mars.business.search.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class QueryHotWords{

    @SerializedName("keyword")
    String keyWord;

    public String getKeyWord() {
        return keyWord;
    }
}
