/*
 * Holds one consultation category as parsed by Gson and lets it pass between Android components as
 * a Parcelable, written and read field by field.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CategoryResponse(
    @SerializedName("sequence") private val sequence: Int,
    @SerializedName("name") val name: String,
    @SerializedName("pid") val pid: Long,
    @SerializedName("id") val id: Long
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them (sequence, name, pid, id); changing
     * either side alone shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sequence)
        parcel.writeString(name)
        parcel.writeLong(pid)
        parcel.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find it when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CategoryResponse> {
        override fun createFromParcel(parcel: Parcel): CategoryResponse {
            return CategoryResponse(parcel)
        }

        override fun newArray(size: Int): Array<CategoryResponse?> {
            return arrayOfNulls(size)
        }
    }
}
