/*
 * Holds the JSON reply to an upload, mapped by Gson from its data, msg and code fields, plus a
 * list position that the upload task assigns. The object and its nested DataEntity both travel
 * through Parcels, each writing and reading its fields in one fixed order. Responses sort by that
 * position through compareTo, which lets results be put back in the order of the file list.
 */
package com.youzan.mobile.imageuploader;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class QiNiuUploadResponse implements Parcelable, Comparable {
    @SerializedName("data")
    private DataEntity data;

    @SerializedName("msg")
    private String message;

    @SerializedName("code")
    private int code;

    /**
     * Set by BaseUploadTask to the file's position in its list, for uploaded and for cached
     * responses alike.
     */
    int index;

    public static final Parcelable.Creator<QiNiuUploadResponse> CREATOR
            = new Parcelable.Creator<QiNiuUploadResponse>() {
        public QiNiuUploadResponse createFromParcel(Parcel in) {
            return new QiNiuUploadResponse(in);
        }

        public QiNiuUploadResponse[] newArray(int size) {
            return new QiNiuUploadResponse[size];
        }
    };

    /**
     * Read order is index, data, message, code, matching writeToParcel; changing one side alone
     * shifts every later field.
     */
    protected QiNiuUploadResponse(Parcel parcel) {
        this.index = parcel.readInt();
        this.data = parcel.readParcelable(DataEntity.class.getClassLoader());
        this.message = parcel.readString();
        this.code = parcel.readInt();
    }

    /**
     * Casts its argument, so comparing with anything but another QiNiuUploadResponse throws
     * ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return compareByIndex((QiNiuUploadResponse) o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(index);
        parcel.writeParcelable(data, flags);
        parcel.writeString(message);
        parcel.writeInt(code);
    }

    /**
     * Sorts ascending by index: index 2 against index 5 gives -3, so the first one sorts earlier.
     * For list positions, which are small non-negative ints, the subtraction cannot overflow.
     */
    public int compareByIndex(@NonNull QiNiuUploadResponse response) {
        return this.getIndex() - response.getIndex();
    }

    /**
     * Payload of a successful reply; BaseUploadTask treats a response whose data is null as a
     * cache miss.
     */
    public static class DataEntity implements Parcelable {
        @SerializedName("attachment_full_url")
        private String attachmentFullUrl;

        @SerializedName("thumb_file")
        private String thumbFile;

        @SerializedName("media_type")
        private String mediaType;

        @SerializedName("attachment_url")
        private String attachmentUrl;

        @SerializedName("attachment_id")
        private String attachmentId;

        @SerializedName("width")
        private int width;

        @SerializedName("bucket")
        private String bucket;

        @SerializedName("thumb_url")
        private String thumbUrl;

        @SerializedName("media_id")
        private String mediaId;

        @SerializedName("category_id")
        private int categoryId;

        @SerializedName("is_delete")
        private String isDelete;

        @SerializedName("meta")
        private String meta;

        @SerializedName("file_ext")
        private String fileExt;

        @SerializedName("attachment_title")
        private String attachmentTitle;

        @SerializedName("attachment_file")
        private String attachmentFile;

        @SerializedName("height")
        private int height;

        @SerializedName("source")
        private int source;

        @SerializedName("attachment_size")
        private String attachmentSize;

        @SerializedName("media_expire_time")
        private String mediaExpireTime;

        @SerializedName("kdt_id")
        private String kdtId;

        @SerializedName("create_time")
        private String createTime;

        public static final Parcelable.Creator<DataEntity> CREATOR
                = new Parcelable.Creator<DataEntity>() {
            public DataEntity createFromParcel(Parcel in) {
                return new DataEntity(in);
            }

            public DataEntity[] newArray(int size) {
                return new DataEntity[size];
            }
        };

        public DataEntity() {
        }

        /**
         * Reads strings and ints in exactly the sequence writeToParcel writes them, so a field
         * added to one method must go in the same place in the other.
         */
        protected DataEntity(Parcel parcel) {
            this.attachmentFullUrl = parcel.readString();
            this.thumbFile = parcel.readString();
            this.mediaType = parcel.readString();
            this.attachmentUrl = parcel.readString();
            this.attachmentId = parcel.readString();
            this.width = parcel.readInt();
            this.bucket = parcel.readString();
            this.thumbUrl = parcel.readString();
            this.mediaId = parcel.readString();
            this.categoryId = parcel.readInt();
            this.isDelete = parcel.readString();
            this.meta = parcel.readString();
            this.fileExt = parcel.readString();
            this.attachmentTitle = parcel.readString();
            this.attachmentFile = parcel.readString();
            this.height = parcel.readInt();
            this.source = parcel.readInt();
            this.attachmentSize = parcel.readString();
            this.mediaExpireTime = parcel.readString();
            this.kdtId = parcel.readString();
            this.createTime = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(attachmentFullUrl);
            parcel.writeString(thumbFile);
            parcel.writeString(mediaType);
            parcel.writeString(attachmentUrl);
            parcel.writeString(attachmentId);
            parcel.writeInt(width);
            parcel.writeString(bucket);
            parcel.writeString(thumbUrl);
            parcel.writeString(mediaId);
            parcel.writeInt(categoryId);
            parcel.writeString(isDelete);
            parcel.writeString(meta);
            parcel.writeString(fileExt);
            parcel.writeString(attachmentTitle);
            parcel.writeString(attachmentFile);
            parcel.writeInt(height);
            parcel.writeInt(source);
            parcel.writeString(attachmentSize);
            parcel.writeString(mediaExpireTime);
            parcel.writeString(kdtId);
            parcel.writeString(createTime);
        }
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public DataEntity getData() {
        return this.data;
    }
}
