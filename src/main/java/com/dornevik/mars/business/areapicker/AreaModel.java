/*
 * Area node mapped by Gson, with child areas nested under subList. isSelected is transient, so
 * Gson neither reads nor writes it.
 */
package com.dornevik.mars.business.areapicker;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 地区对象
 */
@Keep
public class AreaModel {
    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name;
    @SerializedName("subList")
    public List<AreaModel> subAreas;
    public transient boolean isSelected;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj instanceof AreaModel) {
            AreaModel other = (AreaModel) obj;
            // Matches on id or on name, so id 5 "A" equals id 7 "A". Two null names also match.
            return (this.id == other.id) || TextUtils.equals(this.name, other.name);
        }
        return false;
    }
}
