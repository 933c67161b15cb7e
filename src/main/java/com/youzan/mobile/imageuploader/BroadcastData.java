/*
 * Bundles an upload status, an UploadInfo, an upload response and a list of file paths into a
 * Parcelable, and wraps it in an Intent for the result action of UploadService under the extra key
 * broadcastData. The setters return this so the fields can be filled in a chain before
 * createIntent.
 */
package com.youzan.mobile.imageuploader;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BroadcastData implements Parcelable {

    private QiNiuUploadResponse uploadResponse;
    private UploadInfo uploadInfo;
    private UploadStatus status;

    public static final Parcelable.Creator<BroadcastData> CREATOR
            = new Parcelable.Creator<BroadcastData>() {
        public BroadcastData createFromParcel(Parcel in) {
            return new BroadcastData(in);
        }

        public BroadcastData[] newArray(int size) {
            return new BroadcastData[size];
        }
    };
    /**
     * Starts empty, so a parcel written without setFilePaths carries an empty list.
     */
    private ArrayList<String> filePaths = new ArrayList<>();

    public BroadcastData() {

    }

    private BroadcastData(Parcel parcel) {
        // Fields are read in the same order writeToParcel writes them. status travels as its enum
        // ordinal, so reordering UploadStatus changes how parcels that were already written
        // decode.
        status = UploadStatus.values()[parcel.readInt()];
        uploadInfo = parcel.readParcelable(UploadInfo.class.getClassLoader());
        uploadResponse = parcel.readParcelable(QiNiuUploadResponse.class.getClassLoader());
        parcel.readStringList(filePaths);
    }

    public Intent createIntent() {
        Intent intent = new Intent(UploadService.getResultAction());
        intent.putExtra("broadcastData", this);
        return intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // status must be set before writing, because its ordinal is taken directly.
        parcel.writeInt(status.ordinal());
        parcel.writeParcelable(uploadInfo, flags);
        parcel.writeParcelable(uploadResponse, flags);
        parcel.writeStringList(filePaths);
    }

    public BroadcastData setStatus(UploadStatus status) {
        this.status = status;
        return this;
    }

    public BroadcastData setUploadInfo(UploadInfo uploadInfo) {
        this.uploadInfo = uploadInfo;
        return this;
    }

    public BroadcastData setUploadResponse(QiNiuUploadResponse uploadResponse) {
        this.uploadResponse = uploadResponse;
        return this;
    }

    public BroadcastData setFilePaths(ArrayList<String> filePaths) {
        this.filePaths = filePaths;
        return this;
    }

    public static enum UploadStatus {
        IN_PROGRESS,
        ERROR,
        COMPLETED,
        ALL_COMPLETED,
        CANCELLED
    }
}
