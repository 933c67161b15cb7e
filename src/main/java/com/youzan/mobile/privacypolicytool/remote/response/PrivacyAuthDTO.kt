/*
 * Holds privacy-agreement fields parsed from JSON by Gson and carries them as a Parcelable. All
 * fields are private, nullable and boxed, so they are written with writeValue, which records
 * nulls, and read back with readValue.
 */
package com.youzan.mobile.privacypolicytool.remote.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PrivacyAuthDTO() : Parcelable {

    @SerializedName("createdTime")
    private var createdTime: Long? = null
    @SerializedName("isNeedSignPrivacyAgreement")
    private var needSignAgreement: Boolean? = null
    @SerializedName("signPrivacyAgreementState")
    private var signState: Int? = null
    @SerializedName("updatedTime")
    private var updatedTime: Long? = null
    @SerializedName("userId")
    private var userId: Long? = null

    /**
     * Reads in the write order signState, updatedTime, needSignAgreement, createdTime, userId,
     * which differs from declaration order, so both methods must change together. The as? casts
     * turn a value of an unexpected type into null.
     */
    constructor(parcel: Parcel) : this() {
        signState = parcel.readValue(Int::class.java.classLoader) as? Int
        updatedTime = parcel.readValue(Long::class.java.classLoader) as? Long
        needSignAgreement = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        createdTime = parcel.readValue(Long::class.java.classLoader) as? Long
        userId = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(signState)
        parcel.writeValue(updatedTime)
        parcel.writeValue(needSignAgreement)
        parcel.writeValue(createdTime)
        parcel.writeValue(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrivacyAuthDTO> {
        override fun createFromParcel(parcel: Parcel): PrivacyAuthDTO {
            return PrivacyAuthDTO(parcel)
        }

        override fun newArray(size: Int): Array<PrivacyAuthDTO?> {
            return arrayOfNulls(size)
        }
    }
}
