/*
 * Gson-mapped page of bought-goods records nested under data, with max_id exposed through the
 * getMaxId override.
 */
package com.dornevik.mars.business.user.remote;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.user.record.entity.UserGoodsBoughtRecord;
import com.dornevik.mars.medium.http.MaxIdResponse;

import java.util.List;

public class UserGoodsBoughtResponse extends MaxIdResponse {
    public UserGoodsBoughtData data;

    @Override
    public long getMaxId() {
        // Returns 0 when data is absent, so a response without a body still yields a max id.
        return data == null ? 0 : data.maxId;
    }

    public class UserGoodsBoughtData {
        @SerializedName("max_id")
        public long maxId;

        /**
         * Read from the JSON key list; null if the key is absent.
         */
        @SerializedName("list")
        public List<UserGoodsBoughtRecord> goodsList;
    }
}
