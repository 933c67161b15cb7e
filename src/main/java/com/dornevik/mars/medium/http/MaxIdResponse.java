/*
 * Response body that reads the JSON "max_id" value into a long exposed by getMaxId; the field is
 * protected so subclasses can reach it.
 */
package com.dornevik.mars.medium.http;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Max ID 类型的 response，用来进行 max id 的解析
 */

@Keep
public class MaxIdResponse extends BaseResponse {

    @SerializedName(value = "max_id")
    protected long maxId;

    public long getMaxId() {
        return maxId;
    }
}
