/*
 * Gson model of one goods entry, read from the goodsData key of MarsShareInfo; @Keep stops
 * shrinking from removing or renaming its fields.
 */
package com.dornevik.mars.business.share.entity;

import android.support.annotation.Keep;

@Keep
public class MarsShopManageInfo {

    public String shareUrl;

    public String title;

    public String imageUrl;

    public int isDisplay;

    public boolean isInvalidate;

    public String picUrl;

    public long commissionRate;

    public long shopCommissionRate;

    public long price;

    public String goodsUrl;

    public String category;

    public String goodsName;

    public long goodsId;

    public String shareType;

    public String alias;

    public String coupon;

    public String copyToKsGoodsUrl;

    public String recommendReason;

    public String shopName;

    public int invaliNum;

    public boolean isBatch;

    public boolean isTargetPromotion;

    public boolean isFristInval;

    public boolean isLastInval;

    public boolean isSelect;

    public boolean isTop;

    public long orderNum;

    public int goodsCount;

    public long lastGeneratedAt;

    public long estimationCommission;

    public long priceAfterCoupon;

    public int rate;

    public int pageNum;

    public long couponId;

    public int discountPrice;

    public int totalSoldNum;

    public int totalStock;

    public int soldStatus;

    public boolean hasSet;

    /**
     * Stays null when the JSON has no changeDescDetail value.
     */
    public ChangeDescDetailInfo changeDescDetail;

    /**
     * Nested detail holding a change description text and an int change type. It is an inner
     * class, so each instance belongs to an enclosing MarsShopManageInfo.
     */
    @Keep
    public class ChangeDescDetailInfo {
        public String changeDesc;
        public int changeType;
    }
}
