/*
 * Gson model that pairs the goods data under goodsData with its commission build info under
 * commissionData; @Keep keeps the fields for reflection.
 */
package com.dornevik.mars.business.share.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.share.remote.ShareBuildInfo;

@Keep
public class MarsShareInfo {

    @SerializedName("goodsData")
    public MarsShopManageInfo shareInfo;

    @SerializedName("commissionData")
    public ShareBuildInfo.PromotionDetailBuildInfo buildInfo;

}
