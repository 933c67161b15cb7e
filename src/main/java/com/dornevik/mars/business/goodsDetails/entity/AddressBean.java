/*
 * Holds one address in public fields that Gson fills from JSON, with @SerializedName mapping
 * snake_case keys; it can also be built from an AreaInfo.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AddressBean {

    public String id;

    @SerializedName("area_code")
    public String areaCode;
    @SerializedName("buyer_id")
    public String buyerId;
    public String tel;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("postal_code")
    public String postalCode;
    @SerializedName("fans_id")
    public String fansId;
    @SerializedName("address_detail")
    public String addressDetail;
    /**
     * Stored as an int, not a boolean, and left at 0 when the key is absent.
     */
    @SerializedName("is_default")
    public int isDefault;

    public String country;
    public String type;
    public String province;
    public String city;
    public String county;
    public String community;
    public boolean isClick;

    public String lat;
    public String lon;

    public AddressBean() {

    }

    /**
     * Copies only the region names and the detail text; county takes the district name, and every
     * other field keeps its default.
     */
    public AddressBean(AreaInfo areaInfo) {
        this.province = areaInfo.province;//省对象名
        this.city = areaInfo.city;//市对象名
        this.county = areaInfo.district;//区对象名
        this.addressDetail = areaInfo.address;//详细地址
    }
}
