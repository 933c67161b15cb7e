/*
 * Holds the reply to a request, or a frame the server pushed, together with a status code. Gson
 * maps it by JSON names, and Parcelable carries it between processes.
 */
package com.youzan.mobile.connect.base.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 反馈事件
 */
data class Response(
        @field:SerializedName("version") private val version: Int,
        @field:SerializedName("reqType") val reqType: Int,
        @field:SerializedName("reqId") val reqId: String,
        @field:SerializedName("requestChannel") private val requestChannel: String,
        @field:SerializedName("body") val body: String,
        @field:SerializedName("status") val status: Int
) : Parcelable {

    /**
     * Reads the six fields in the same order writeToParcel writes them; reordering either side
     * puts every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(version)
        parcel.writeInt(reqType)
        parcel.writeString(reqId)
        parcel.writeString(requestChannel)
        parcel.writeString(body)
        parcel.writeInt(status)
    }

    override fun describeContents() = 0

    /**
     * The body under the names the message streams read it by.
     */
    val content: String get() = body

    /**
     * Method form of the body property, returning the same string as content.
     */
    fun body(): String = body

    /**
     * A frame the server pushed on its own: an incoming message or notice (reqType 11).
     */
    fun isPush(): Boolean = reqType == 11

    companion object {
        /**
         * Exposed as a static Java field, which the Parcelable mechanism looks up to rebuild
         * instances.
         */
        @JvmField
        val CREATOR = ResponseCreator()
    }

    class ResponseCreator : Parcelable.Creator<Response> {
        override fun createFromParcel(parcel: Parcel) = Response(parcel)

        override fun newArray(size: Int): Array<Response?> = arrayOfNulls(size)
    }
}
