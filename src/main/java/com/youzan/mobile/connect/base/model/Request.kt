/*
 * Carries a versioned request with its type, id, optional channel and body. Gson maps it by the
 * given JSON names, and Parcelable carries it between processes.
 */
package com.youzan.mobile.connect.base.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 请求事件
 */
data class Request(
        @field:SerializedName("version") private val version: Int,
        @field:SerializedName("reqType") val reqType: Int,
        @field:SerializedName("reqId") val reqId: String,
        @field:SerializedName("requestChannel") private val requestChannel: String? = null,
        @field:SerializedName("body") private val body: String? = null
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every value into the wrong field.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(version)
        parcel.writeInt(reqType)
        parcel.writeString(reqId)
        parcel.writeString(requestChannel)
        parcel.writeString(body)
    }

    override fun describeContents() = 0

    override fun toString() = "version: $version, reqType: $reqType, reqId: $reqId, body: $body"

    companion object {
        /**
         * Exposed as a static Java field, which the Parcelable mechanism looks up to rebuild
         * instances.
         */
        @JvmField
        val CREATOR = RequestCreator()
    }

    class RequestCreator : Parcelable.Creator<Request> {
        override fun createFromParcel(parcel: Parcel) = Request(parcel)

        override fun newArray(size: Int): Array<Request?> = arrayOfNulls(size)
    }
}
