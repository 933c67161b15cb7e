package com.youzan.mobile.zanim.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.frontend.upload.MediaUploadArgument

/**
 * Gson model for an upload reply. The whole payload sits under the "data" key, and it stays null
 * when the key is absent.
 */
@Keep
data class UploadResponse constructor(
        @SerializedName("data")
        val data: UploadData?) {
    /**
     * Holds the attachment's file names and URLs, its id, size, title, creation time, extension,
     * thumbnail, meta and dimensions. Missing numbers default to 0, and meta defaults to the empty
     * JSON object "{}". Every property is a var, so callers can fill mediaUploadArgs and
     * videoCoverUri after parsing.
     */
    data class UploadData(
            @SerializedName("attachment_file")
            var attachmentFile: String? = null,
            @SerializedName("attachment_full_url")
            var attachmentFullUrl: String? = null,
            @SerializedName("attachment_id")
            var attachmentId: Long = 0,
            @SerializedName("attachment_size")
            var attachmentSize: Long = 0,
            @SerializedName("attachment_title")
            var attachmentTitle: String? = null,
            @SerializedName("attachment_url")
            var attachmentUrl: String? = null,
            @SerializedName("create_time")
            var createTime: String? = null,
            @SerializedName("file_ext")
            var fileExt: String? = null,
            @SerializedName("thumb_file")
            var thumbFile: String? = null,
            @SerializedName("thumb_url")
            var thumbUrl: String? = null,
            @SerializedName("meta")
            var meta: String = "{}",
            @SerializedName("width")
            var width: Int = 0,
            @SerializedName("height")
            var height: Int = 0,
            @Expose
            var mediaUploadArgs: MediaUploadArgument? = null,
            @Expose
            var videoCoverUri: String? = null
    ) {
        /**
         * Replaces the generated data-class toString so the text starts with "Data(" rather than
         * "UploadData(". It lists every constructor property in declaration order, so any new
         * property must be added here by hand to be printed.
         */
        override fun toString(): String =
                "Data(attachmentFile=$attachmentFile, attachmentFullUrl=$attachmentFullUrl, attachmentId=$attachmentId, " +
                        "attachmentSize=$attachmentSize, attachmentTitle=$attachmentTitle, attachmentUrl=$attachmentUrl, " +
                        "createTime=$createTime, fileExt=$fileExt, thumbFile=$thumbFile, thumbUrl=$thumbUrl, meta=$meta, " +
                        "width=$width, height=$height, mediaUploadArgs=$mediaUploadArgs, videoCoverUri=$videoCoverUri)"
    }
}
