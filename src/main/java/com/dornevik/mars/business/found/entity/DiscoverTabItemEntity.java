/*
 * Maps one discover tab's id, name and tag from JSON keys of the same names, and implements
 * Serializable.
 */
package com.dornevik.mars.business.found.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class DiscoverTabItemEntity implements Serializable {

    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name;
    @SerializedName("tag")
    public String tag;

}
