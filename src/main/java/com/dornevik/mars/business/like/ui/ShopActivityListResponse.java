/*
 * Gson-mapped response in which the JSON list under response becomes shopList; @Keep keeps the
 * class and fields through shrinking, so field names still match the JSON keys.
 */
package com.dornevik.mars.business.like.ui;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.medium.base.entity.Shop;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class ShopActivityListResponse extends BaseResponse {

    public ResponseData response;

    public class ResponseData {
        @SerializedName("list")
        public List<Shop> shopList;
    }
}
