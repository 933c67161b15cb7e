/*
 * Carries the parameters of one service upload job (name, source, path, compress flag, files,
 * retry and thread limits, and a tag) through a Parcel.
 */
package com.youzan.mobile.imageuploader;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ServiceUploadTaskParams implements Parcelable {
    private String name;
    private int source;
    private String path;
    private boolean compress = false;
    private ArrayList<UploadFile> files = new ArrayList<>();
    private int maxRetries;
    private int maxThreads;
    private String tag;

    public static final Parcelable.Creator<ServiceUploadTaskParams> CREATOR
            = new Parcelable.Creator<ServiceUploadTaskParams>() {
        public ServiceUploadTaskParams createFromParcel(Parcel in) {
            return new ServiceUploadTaskParams(in);
        }

        public ServiceUploadTaskParams[] newArray(int size) {
            return new ServiceUploadTaskParams[size];
        }
    };

    /**
     * Fields are read in the order writeToParcel writes them; the boolean compress travels as one
     * byte, 1 for true and 0 for false.
     */
    protected ServiceUploadTaskParams(Parcel in) {
        name = in.readString();
        source = in.readInt();
        path = in.readString();
        compress = in.readByte() != 0;
        // The files list is rebuilt with UploadFile.CREATOR, which replaces the empty default
        // list.
        files = in.createTypedArrayList(UploadFile.CREATOR);
        maxRetries = in.readInt();
        maxThreads = in.readInt();
        this.tag = in.readString();
    }

    public ServiceUploadTaskParams() {
    }

    public List<UploadFile> getFiles() {
        return files;
    }

    public String getName() {
        return name;
    }

    public int getSource() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The limit and tag getters are package-private, so only code in this package can read them.
     */
    int getMaxRetries() {
        return maxRetries;
    }

    int getMaxThreads() {
        return maxThreads;
    }

    String getTag() {
        return tag;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(source);
        dest.writeString(path);
        dest.writeByte((byte) (compress ? 1 : 0));
        dest.writeTypedList(files);
        dest.writeInt(maxRetries);
        dest.writeInt(maxThreads);
        dest.writeString(tag);
    }
}
