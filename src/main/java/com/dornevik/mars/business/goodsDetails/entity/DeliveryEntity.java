/*
 * Holds delivery options for a goods item as Gson-filled fields: flags for express, self-fetch and
 * local delivery, postage with its text, and a nested local delivery object.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeliveryEntity {

    @SerializedName("support_express_delivery")
    public boolean supportExpressDelivery;
    @SerializedName("express_desc")
    public String expressDesc;
    public int postage;
    @SerializedName("postage_desc")
    public String postageDesc;
    @SerializedName("support_self_fetch")
    public boolean supportSelfFetch;
    @SerializedName("support_local_delivery")
    public boolean supportLocalDelivery;
    /**
     * Null when the key is missing, whatever supportLocalDelivery says.
     */
    @SerializedName("local_delivery")
    public LocalDeliveryBean localDelivery;

    @Keep
    public static class LocalDeliveryBean {
        /**
         * Plain int; 0 when absent.
         */
        public int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }


    }
}
