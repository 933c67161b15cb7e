/*
 * Page of shops from a list endpoint, exposing the payload's max_id as the MaxIdResponse cursor.
 */
package com.dornevik.mars.business.common.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.medium.base.entity.Shop;
import com.dornevik.mars.medium.http.MaxIdResponse;

import java.util.List;

@Keep
public class ShopListResponse extends MaxIdResponse {
    public ShopListPayload response;

    @Override
    public long getMaxId() {
        // Unlike the goods list, a null payload yields -1 here, so callers comparing cursors must
        // allow for both fallbacks.
        return response == null ? -1 : response.maxId;
    }

    public class ShopListPayload {
        @SerializedName("max_id")
        public long maxId;
        @SerializedName("list")
        public List<Shop> shops;
    }
}
