/*
 * Plain data holder for one coupon record, with a getter and setter per field and a toString that
 * dumps every field except the attachments. Nothing here checks ranges or ties fields to each
 * other: numeric fields start at 0 and references at null until set.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response;

import android.support.annotation.Keep;

@Keep
public class CouponItem {
    /**
     * Every int and long field defaults to 0, and every String to null, until it is assigned.
     */
    private int groupType;
    private int totalQty;
    private int stockQty;
    private int discount;
    private int denominations;
    private String description;
    private String remark;
    private String title;
    private int fixedTerm;
    private int isForbidPreference;
    private int appointType;
    /**
     * Stored as a raw long; nothing here converts it or checks it against the valid time window.
     */
    private long createdAt;
    private int rangeShopType;
    private int preferentialType;
    private int userLevel;
    private int expireNotice;
    private int dateType;
    /**
     * No check keeps validEndTime after validStartTime; either one may be 0 when it is unset.
     */
    private long validEndTime;
    private int levelType;
    private int maxDiscountAmount;
    private String alias;
    /**
     * The id is held as a long and read back through a long getter.
     */
    private long id;
    private String formativeContext;
    /**
     * Unlike the other type fields, rangeType is a String, so it is compared by content and may be
     * null.
     */
    private String rangeType;
    private int setScene;
    private long validStartTime;
    /**
     * Held as a long, like id, but set through an int parameter.
     */
    private long kdtId;
    private int isSyncWeixin;
    /**
     * The is-prefixed fields are plain ints; nothing here maps them to booleans, so callers decide
     * which values mean yes.
     */
    private int isPublished;
    private int isDelete;
    private int valueRandomTo;
    private int isDedicated;
    private int expireNoticeDays;
    private int isInvalid;
    private int fixedBeginTerm;
    private String wapUrl;
    private int condition;
    private int totalUsed;
    private String wxaUrl;
    private int isShare;
    private int isLimit;
    private int totalTake;
    private int status;
    /**
     * The only nested object; it stays null unless set, and toString leaves it out.
     */
    private CouponAttachments attachments;

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    public int getStockQty() {
        return stockQty;
    }

    public void setStockQty(int stockQty) {
        this.stockQty = stockQty;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getDenominations() {
        return denominations;
    }

    public void setDenominations(int denominations) {
        this.denominations = denominations;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFixedTerm() {
        return fixedTerm;
    }

    public void setFixedTerm(int fixedTerm) {
        this.fixedTerm = fixedTerm;
    }

    public int getIsForbidPreference() {
        return isForbidPreference;
    }

    public void setIsForbidPreference(int isForbidPreference) {
        this.isForbidPreference = isForbidPreference;
    }

    public int getAppointType() {
        return appointType;
    }

    public void setAppointType(int appointType) {
        this.appointType = appointType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getRangeShopType() {
        return rangeShopType;
    }

    public void setRangeShopType(int rangeShopType) {
        this.rangeShopType = rangeShopType;
    }

    public int getPreferentialType() {
        return preferentialType;
    }

    public void setPreferentialType(int preferentialType) {
        this.preferentialType = preferentialType;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getExpireNotice() {
        return expireNotice;
    }

    public void setExpireNotice(int expireNotice) {
        this.expireNotice = expireNotice;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public long getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(long validEndTime) {
        this.validEndTime = validEndTime;
    }

    public int getLevelType() {
        return levelType;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public int getMaxDiscountAmount() {
        return maxDiscountAmount;
    }

    public void setMaxDiscountAmount(int maxDiscountAmount) {
        this.maxDiscountAmount = maxDiscountAmount;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Returns the full long value even though setId accepts only an int.
     */
    public long getId() {
        return id;
    }

    /**
     * The int argument is widened to long, so through this setter only ids in the int range,
     * -2147483648 to 2147483647, can be stored.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getFormativeContext() {
        return formativeContext;
    }

    public void setFormativeContext(String formativeContext) {
        this.formativeContext = formativeContext;
    }

    public String getRangeType() {
        return rangeType;
    }

    public void setRangeType(String rangeType) {
        this.rangeType = rangeType;
    }

    public int getSetScene() {
        return setScene;
    }

    public void setSetScene(int setScene) {
        this.setScene = setScene;
    }

    public long getValidStartTime() {
        return validStartTime;
    }

    public void setValidStartTime(long validStartTime) {
        this.validStartTime = validStartTime;
    }

    public long getKdtId() {
        return kdtId;
    }

    /**
     * As with setId, the int argument is widened, so kdtId values set here stay within the int
     * range.
     */
    public void setKdtId(int kdtId) {
        this.kdtId = kdtId;
    }

    public int getIsSyncWeixin() {
        return isSyncWeixin;
    }

    public void setIsSyncWeixin(int isSyncWeixin) {
        this.isSyncWeixin = isSyncWeixin;
    }

    /**
     * Returns the raw int as stored, without any normalisation to 0 or 1.
     */
    public int getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(int isPublished) {
        this.isPublished = isPublished;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getValueRandomTo() {
        return valueRandomTo;
    }

    public void setValueRandomTo(int valueRandomTo) {
        this.valueRandomTo = valueRandomTo;
    }

    public int getIsDedicated() {
        return isDedicated;
    }

    public void setIsDedicated(int isDedicated) {
        this.isDedicated = isDedicated;
    }

    public int getExpireNoticeDays() {
        return expireNoticeDays;
    }

    public void setExpireNoticeDays(int expireNoticeDays) {
        this.expireNoticeDays = expireNoticeDays;
    }

    public int getIsInvalid() {
        return isInvalid;
    }

    public void setIsInvalid(int isInvalid) {
        this.isInvalid = isInvalid;
    }

    public int getFixedBeginTerm() {
        return fixedBeginTerm;
    }

    public void setFixedBeginTerm(int fixedBeginTerm) {
        this.fixedBeginTerm = fixedBeginTerm;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public int getTotalUsed() {
        return totalUsed;
    }

    public void setTotalUsed(int totalUsed) {
        this.totalUsed = totalUsed;
    }

    public String getWxaUrl() {
        return wxaUrl;
    }

    public void setWxaUrl(String wxaUrl) {
        this.wxaUrl = wxaUrl;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public int getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }

    public int getTotalTake() {
        return totalTake;
    }

    public void setTotalTake(int totalTake) {
        this.totalTake = totalTake;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * May return null when no attachments were assigned.
     */
    public CouponAttachments getAttachments() {
        return attachments;
    }

    public void setAttachments(CouponAttachments attachments) {
        this.attachments = attachments;
    }

    @Override
    public String toString() {
        // Fields are printed in declaration order, with Strings wrapped in single quotes. A null
        // title prints as title='null', which cannot be told apart from the literal text null. The
        // attachments field is not included.
        return "CouponItem{" +
                "groupType=" + groupType +
                ", totalQty=" + totalQty +
                ", stockQty=" + stockQty +
                ", discount=" + discount +
                ", denominations=" + denominations +
                ", description='" + description + '\'' +
                ", remark='" + remark + '\'' +
                ", title='" + title + '\'' +
                ", fixedTerm=" + fixedTerm +
                ", isForbidPreference=" + isForbidPreference +
                ", appointType=" + appointType +
                ", createdAt=" + createdAt +
                ", rangeShopType=" + rangeShopType +
                ", preferentialType=" + preferentialType +
                ", userLevel=" + userLevel +
                ", expireNotice=" + expireNotice +
                ", dateType=" + dateType +
                ", validEndTime=" + validEndTime +
                ", levelType=" + levelType +
                ", maxDiscountAmount=" + maxDiscountAmount +
                ", alias='" + alias + '\'' +
                ", id=" + id +
                ", formativeContext='" + formativeContext + '\'' +
                ", rangeType='" + rangeType + '\'' +
                ", setScene=" + setScene +
                ", validStartTime=" + validStartTime +
                ", kdtId=" + kdtId +
                ", isSyncWeixin=" + isSyncWeixin +
                ", isPublished=" + isPublished +
                ", isDelete=" + isDelete +
                ", valueRandomTo=" + valueRandomTo +
                ", isDedicated=" + isDedicated +
                ", expireNoticeDays=" + expireNoticeDays +
                ", isInvalid=" + isInvalid +
                ", fixedBeginTerm=" + fixedBeginTerm +
                ", wapUrl='" + wapUrl + '\'' +
                ", condition=" + condition +
                ", totalUsed=" + totalUsed +
                ", wxaUrl='" + wxaUrl + '\'' +
                ", isShare=" + isShare +
                ", isLimit=" + isLimit +
                ", totalTake=" + totalTake +
                ", status=" + status +
                '}';
    }
}
