/*
 * Carries the progress and outcome of one upload across a Parcel: sizes, start time, key, retry
 * count, error code, message, status and detail, resulting URLs and a remark. The constructor
 * copies the error's fields when one is given and copies the URL list into its own list.
 * writeToParcel and the Parcel constructor keep one shared field order.
 */
package com.youzan.mobile.imageuploader;

import android.os.Parcel;
import android.os.Parcelable;

import com.youzan.mobile.imageuploader.storage.UploadError;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadInfo implements Parcelable {
    private long uploadedSize;
    private long totalSize;
    private long createTime;
    /**
     * Not set by the shown constructor, so it stays 0 unless it is read from a parcel.
     */
    private long chunkSize;
    private String key;
    private int code;
    private String message;
    private int status;
    private int retryCount;
    private String detail;
    private ArrayList<String> fileUrls = new ArrayList<>();
    private String remark;

    public static final Parcelable.Creator<UploadInfo> CREATOR
            = new Parcelable.Creator<UploadInfo>() {
        public UploadInfo createFromParcel(Parcel in) {
            return new UploadInfo(in);
        }

        public UploadInfo[] newArray(int size) {
            return new UploadInfo[size];
        }
    };

    /**
     * Read order must match writeToParcel exactly: key, the sizes and time as longs, retry count,
     * then the error fields, the URLs and the remark.
     */
    private UploadInfo(Parcel in) {
        this.key = in.readString();
        this.totalSize = in.readLong();
        this.createTime = in.readLong();
        this.uploadedSize = in.readLong();
        this.chunkSize = in.readLong();
        this.retryCount = in.readInt();

        this.code = in.readInt();
        this.message = in.readString();
        this.status = in.readInt();
        this.detail = in.readString();

        in.readStringList(fileUrls);
        this.remark = in.readString();
    }

    /**
     * createTime is the task's start, in milliseconds since the epoch.
     */
    protected UploadInfo(String key, long createTime, long uploadedSize, long
            total, int retryCount, UploadError error, List<String> fileUrls, String remark) {
        this.key = key;
        this.totalSize = total;
        this.createTime = createTime;
        this.uploadedSize = uploadedSize;
        this.retryCount = retryCount;

        // Without an error, code and status stay 0 and message and detail stay null.
        if (error != null) {
            this.code = error.code;
            this.message = error.message;
            this.status = error.action;
            this.detail = error.detail;
        }
        // Readers of an object built here never see a null remark.
        this.remark = remark == null ? "" : remark;
        // The given list is copied into fileUrls rather than kept, so later changes to the
        // caller's list do not reach this object.
        if(fileUrls != null && !fileUrls.isEmpty()){
            this.fileUrls.addAll(fileUrls);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(key);
        parcel.writeLong(totalSize);
        parcel.writeLong(createTime);
        parcel.writeLong(uploadedSize);
        parcel.writeLong(chunkSize);
        parcel.writeInt(retryCount);

        parcel.writeInt(code);
        parcel.writeString(message);
        parcel.writeInt(status);
        parcel.writeString(detail);

        parcel.writeStringList(fileUrls);
        parcel.writeString(remark);
    }
}
