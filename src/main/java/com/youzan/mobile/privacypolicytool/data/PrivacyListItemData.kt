/*
 * Carries one list row's title, content, permission and status, mapped from JSON by the Gson names
 * and transferable as a Parcelable.
 */
package com.youzan.mobile.privacypolicytool.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PrivacyListItemData(
    @SerializedName("title") val title: String,
    @SerializedName("content") val content: String,
    @SerializedName("permission") val permission: String,
    @SerializedName("status") private val status: Int
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them: three strings, then the status
     * int; changing one order without the other misassigns fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(permission)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the platform can find it when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PrivacyListItemData> {
        override fun createFromParcel(parcel: Parcel): PrivacyListItemData {
            return PrivacyListItemData(parcel)
        }

        override fun newArray(size: Int): Array<PrivacyListItemData?> {
            return arrayOfNulls(size)
        }
    }
}
