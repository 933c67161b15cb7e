/*
 * Gson reads the reply's response key straight into a list of banner entities, held in the field
 * named data.
 */
package com.dornevik.mars.business.found.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.found.entity.BannerEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class BannerResponse extends BaseResponse {

    @SerializedName("response")
    public List<BannerEntity> data;

}
