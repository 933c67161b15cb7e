/*
 * Page of goods from a list endpoint, exposing the payload's max_id as the MaxIdResponse cursor.
 */
package com.dornevik.mars.business.common.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.medium.base.entity.Goods;
import com.dornevik.mars.medium.http.MaxIdResponse;

import java.util.List;

@Keep
public class GoodsListResponse extends MaxIdResponse {
    public GoodsListPayload response;

    @Override
    public long getMaxId() {
        // A missing "response" object in the body leaves the payload null, and the cursor then
        // falls back to 0 rather than throwing.
        return response == null ? 0 : response.maxId;
    }

    public class GoodsListPayload {
        @SerializedName("max_id")
        public long maxId;
        @SerializedName("list")
        public List<Goods> goods;
    }
}
