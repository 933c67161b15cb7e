/*
 * Groups four optional sub-records into one serializable object, and Gson binds each one from its
 * own JSON key through @SerializedName. Each nested class also implements Serializable, because
 * Java serialization needs every non-null object reachable from the fields to be serializable. A
 * key missing from the JSON leaves its field null, so callers must null-check each sub-record
 * before reading it.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class MarkAggregateBean implements Serializable {

    @SerializedName("distribution_mark")
    public DistributionMarkBean distributionMark;

    @SerializedName("quota_mark")
    public QuotaMarkBean quotaMark;

    @SerializedName("fx_trade_mode_mark")
    public FxTradeModeMark fxTradeModeMark;

    @SerializedName("hai_tao_info_mark")
    public HaiTaoInfoMark haiTaoMark;

    public static class HaiTaoInfoMark implements Serializable {
        @SerializedName("tariff_rule")
        public int tariffRule;
        @SerializedName("tariff_amount_min")
        public long tariffAmountMin;
        @SerializedName("tariff_amount_max")
        public long tariffAmountMax;
    }

    @Keep
    public static class QuotaMarkBean implements Serializable {

        public int quota;
        @SerializedName("quota_cycle")
        public int quotaCycle;

        /**
         * 限购数量
         */
        public int getQuota() {
            return quota;
        }

        /**
         * @param quota 限购数量
         */
        public void setQuota(int quota) {
            this.quota = quota;
        }

    }

    @Keep
    public static class DistributionMarkBean implements Serializable {
        /**
         * Bound from the JSON key "express", while the other two flags use their own snake_case
         * keys.
         */
        public boolean express;
        @SerializedName("city_delivery")
        public boolean cityDelivery;
        @SerializedName("self_pick")
        public boolean selfPick;

        public boolean isExpress() {
            return express;
        }

        public void setExpress(boolean express) {
            this.express = express;
        }

    }

    @Keep
    public static class FxTradeModeMark implements Serializable {
        @SerializedName("trade_mode")
        public int tradeMode;
    }

}
