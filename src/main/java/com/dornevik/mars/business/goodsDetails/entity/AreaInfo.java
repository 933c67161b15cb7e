/*
 * Turns a list of AreaModel picks into province, city and district names, a display string and a
 * name list.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dornevik.mars.business.areapicker.AreaModel;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AreaInfo {
    public List<AreaModel> areas; // 地址
    public long id; // 区 id
    public String province; // 地址-省
    public String city; // 地址-市
    public String district; // 地址-区
    public String address; // 地址-详细地址

    public static final String AREA_UNIT_XIAN = "县";

    /**
     * The list must hold at least three entries; indexes 0, 1 and 2 give province, city and
     * district (and id), and address stays null.
     */
    public AreaInfo(List<AreaModel> areas) {
        this.areas = areas;
        this.id = areas.get(2).id;
        this.province = areas.get(0).name;
        this.city = areas.get(1).name;
        this.district = areas.get(2).name;
    }


    @Override
    public String toString() {
        // The city is skipped when it is 县 or equals the province: A, A, B gives AB, while A, C, B
        // gives ACB.
        if (TextUtils.equals(this.city, AREA_UNIT_XIAN) || TextUtils.equals(this.province, this.city)) {
            return province + district;
        }
        return province + city + district;
    }

    /**
     * 返回省 市 区(县)
     */
    public List<String> parts(){
        // Null or empty areas gives null, not an empty list.
        if (areas == null || areas.size() == 0) {
            return null;
        }
        List<String> addresses = new ArrayList<>(areas.size());
        for (AreaModel areaModel : areas){
            addresses.add(areaModel.name);
        }
        return addresses;
    }
}
