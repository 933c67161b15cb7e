/*
 * Gson model of the share payload for one goods item: item details, promotion and commission data,
 * marketing prices with coupon activities, and short and long URLs. A field with @SerializedName
 * reads the named JSON key, and any other field reads a key equal to its own name, so renaming
 * such a field changes what is parsed. @Keep stops shrinking from removing or renaming these
 * classes and fields, which Gson's reflective field matching needs.
 */
package com.dornevik.mars.business.share.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ShareBuildInfo {


    @SerializedName("promotionDetailBuildInfo")
    public PromotionDetailBuildInfo detailBuildInfo;

    /**
     * Filled from the JSON key itemBuildInfoResponse, not item.
     */
    @SerializedName("itemBuildInfoResponse")
    public BuildInfo item;


    @SerializedName("marketingBuildInfo")
    public MarketingBuildInfo marketingBuildInfo;

    @SerializedName("urlInfoResponse")
    public UrlInfoResponse urlInfoResponse;


    @Keep
    public static class MarketingBuildInfo {
        public long couponId;
        public String coupon;
        public long activityPrice;
        public long priceAfterCoupon;
        public long discountPrice;
        public long finalPrice;

        /**
         * Read from the JSON key activities; each entry carries its text, a type and a
         * calculatePrice flag.
         */
        @SerializedName("activities")
        public List<ActivityInfo> activityInfos;
    }

    @Keep
    public static class ActivityInfo {
        public int type;
        public String activityText;
        public boolean calculatePrice;

    }

    @Keep
    public static class BuildInfo {
        public long kdtId;
        public String goodsUrl;
        public String goodsName;
        public String imageUrl;
        public String picUrl;
        public String shopName;
        public int totalSoldNum;
        public long price;
        public boolean youzanGuarantee;
        public boolean freeShipping;
        public String alias;

        @SerializedName("picList")
        public List<PicInfo> picList;

    }

    @Keep
    public static class PicInfo{
        public int width;
        public int height;
        public String url;
    }

    @Keep
    public static class PromotionDetailBuildInfo {
        public long estimationCommission;

        public int promotionType;

        public long shopCommissionRate;

        public long estimationFansCommission;

        public long cmmissionRate;

        public String copyToKsGoodsUrl;

        public List<PromotionLinkBuildInfo> promotionLinkBuildInfoList;


    }

    @Keep
    public static class PromotionLinkBuildInfo {
        public int linkShareType;

        public String shortUrl;

        public String longUrl;
    }

    @Keep
    public static class UrlInfoResponse {
        public String shortUrl;
        public String longUrl;
        public String xcxQrCode;
    }

}
