/*
 * Gson maps a paged article list reply onto this type: the body's response object holds a
 * paginator and the article items, on top of the common BaseResponse fields.
 */
package com.dornevik.mars.business.found.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.found.entity.ArticleItemEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class ArticleListResponse extends BaseResponse {
    public ArticleListPayload response;

    public class ArticleListPayload {

        @SerializedName("paginator")
        public Paginator paginator;

        @SerializedName("items")
        public List<ArticleItemEntity> items;
    }
}
