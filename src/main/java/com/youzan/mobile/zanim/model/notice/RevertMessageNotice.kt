/*
 * A Notice subtype whose single field, message, is filled by Gson from the JSON key "content"; its
 * Parcelable creator builds instances through the no-argument constructor.
 */
package com.youzan.mobile.zanim.model.notice

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class RevertMessageNotice() : Notice() {

    @SerializedName("content")
    var message: String? = null
        private set

    constructor(parcel: Parcel) : this()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RevertMessageNotice?> = object : Parcelable.Creator<RevertMessageNotice?> {
            override fun createFromParcel(parcel: Parcel): RevertMessageNotice {
                return RevertMessageNotice(parcel)
            }

            override fun newArray(size: Int): Array<RevertMessageNotice?> {
                return arrayOfNulls(size)
            }
        }
    }
}
