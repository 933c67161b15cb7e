/*
 * Gson body for the goods check request returned by checkGoodsDetail.
 */
package com.dornevik.mars.business.goodsDetails.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * goods detail check  Response
 */
@Keep
public class GoodsDetailCheckResponse extends BaseResponse {
    public CheckResult response;

    public class CheckResult{
        /**
         * The JSON keys is_right and no_other map onto valid and noOther.
         */
        @SerializedName("is_right")
        public boolean valid;

        @SerializedName("no_other")
        public boolean noOther;
    }
}
