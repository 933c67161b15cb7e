/*
 * Gson model for a response whose "data" member is one uploaded-file record, with file, thumbnail,
 * size, id, timestamps and metadata fields mapped through @SerializedName.
 */
package com.dornevik.mars.business.mscommit.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class AttachmentResponse : BaseResponse() {

    /**
     * lateinit with no default, so if the JSON has no "data" member, reading this property throws
     * UninitializedPropertyAccessException rather than returning null.
     */
    @SerializedName("data")
    lateinit var data: Attachment

    /**
     * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor;
     * keys missing from the JSON keep these defaults, for example meta stays "{}".
     */
    data class Attachment(
            @SerializedName("attachment_file")
            val attachmentFile: String? = null,
            @SerializedName("attachment_full_url")
            val attachmentFullUrl: String? = null,
            @SerializedName("attachment_id")
            val attachmentId: Long = 0,
            @SerializedName("attachment_size")
            val attachmentSize: Long = 0,
            @SerializedName("attachment_title")
            val attachmentTitle: String? = null,
            @SerializedName("attachment_url")
            val attachmentUrl: String? = null,
            @SerializedName("create_time")
            val createTime: String? = null,
            @SerializedName("file_ext")
            val fileExt: String? = null,
            @SerializedName("thumb_file")
            val thumbFile: String? = null,
            @SerializedName("thumb_url")
            val thumbUrl: String? = null,
            @SerializedName("meta")
            val meta: String = "{}") {

        override fun toString(): String {
            return "Data(attachmentFile=$attachmentFile, attachmentFullUrl=$attachmentFullUrl, " +
                    "attachmentId=$attachmentId, attachmentSize=$attachmentSize, " +
                    "attachmentTitle=$attachmentTitle, attachmentUrl=$attachmentUrl, createTime=$createTime, " +
                    "fileExt=$fileExt, thumbFile=$thumbFile, thumbUrl=$thumbUrl, meta=$meta)"
        }
    }
}
