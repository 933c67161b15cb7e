/*
 * Reply model for goods list calls: the JSON "items" array inside response is read into
 * SearchGoodsEntity objects. @Keep stops shrinking from removing or renaming the reflectively
 * filled fields.
 */
package com.dornevik.mars.business.search;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.medium.base.entity.SearchGoodsEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class GoodsSearchResponse extends BaseResponse {
    public GoodsPayload response;

    public class GoodsPayload {

        @SerializedName("items")
        public List<SearchGoodsEntity> items;
    }
}
