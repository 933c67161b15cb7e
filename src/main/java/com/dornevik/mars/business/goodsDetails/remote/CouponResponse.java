/*
 * Gson body for the coupon lookup by goods id, mapping the JSON key response onto a list of
 * GoodsCouponEntity.
 */
package com.dornevik.mars.business.goodsDetails.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.goodsDetails.entity.GoodsCouponEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class CouponResponse extends BaseResponse {
    @SerializedName("response")
    public List<GoodsCouponEntity> response;
}
