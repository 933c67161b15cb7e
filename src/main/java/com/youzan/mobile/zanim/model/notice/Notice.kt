package com.youzan.mobile.zanim.model.notice

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A server notice, carried as the content of a pushed message of type "notice". The Gson of the IM
 * factory picks the subclass by "notice_type" (NoticeAdapterFactory) and keeps that field filled.
 */
@Keep
abstract class Notice : Parcelable {

    @SerializedName("notice_type")
    var noticeType: String? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(noticeType)
    }
}
