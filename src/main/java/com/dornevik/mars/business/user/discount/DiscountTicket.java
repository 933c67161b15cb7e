/*
 * A coupon record filled from the coupon list response, where it is the item type. @Keep stops
 * shrinking tools from removing or renaming the public fields.
 */
package com.dornevik.mars.business.user.discount;

import android.support.annotation.Keep;

/**
 * 优惠券
 */
@Keep
public class DiscountTicket {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_DISCOUNT = 2;
    public static final int STATUS_NOT_USED = 0;
    public static final int STATUS_USED = 1;
    public long id;
    public String title;
    public String shopName;
    public long kdtId;
    public String descprittion;
    public int preferentialType; //1 为 满 value 减 value;2 为 满 Condition 打折 value
    public long value; // 减多少钱
    public int discount; // 打几折
    public long condition; // 用户满足金额才可以使用
    public int isUsed;  //0未使用过 1使用过
    public boolean canUse = true;
    public long couponGroupId;
    public long validStartAt; // 有效期起始时间
    public long validEndAt; // 有效期结束时间
    public long takeAt;

    /**
     * isAvailable and isUsed read the same int field; any value other than 0 or 1 makes both
     * return false.
     */
    public boolean isAvailable() {
        return isUsed == STATUS_NOT_USED;
    }

    public boolean isUsed() {
        return isUsed == STATUS_USED;
    }

    /**
     * Compares the device clock in epoch milliseconds with validEndAt, so validEndAt has to be in
     * the same unit; validStartAt is not checked.
     */
    public boolean isOverTimeLimit() {
        return System.currentTimeMillis() > validEndAt;
    }
}
