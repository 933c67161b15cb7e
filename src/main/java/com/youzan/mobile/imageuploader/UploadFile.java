/*
 * Describes one file to upload (its name, MIME type, original file, a compressed file attached
 * later, size hints, flags and extras) and lets it travel through a Parcel. The upload task sets
 * the compressed file before it reads that path, and uses the original path as its cache key.
 */
package com.youzan.mobile.imageuploader;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class UploadFile implements Parcelable {
    private String name;
    private String mimeType;
    private File originalFile;
    private File compressedFile;
    private boolean compressible;
    private boolean useCache;
    private boolean forceUpload;
    /**
     * Keeps insertion order, and is parcelled as a Serializable.
     */
    private LinkedHashMap<String, String> extras = new LinkedHashMap<>();
    /**
     * When width and height are both above 40, BaseUploadTask uses them as the compression size.
     */
    private int width;
    private int height;
    private String remark = "";

    public static final Parcelable.Creator<UploadFile> CREATOR
            = new Parcelable.Creator<UploadFile>() {
        public UploadFile createFromParcel(Parcel in) {
            return new UploadFile(in);
        }

        public UploadFile[] newArray(int size) {
            return new UploadFile[size];
        }
    };

    private UploadFile(Parcel in) {
        name = in.readString();
        mimeType = in.readString();
        compressible = in.readByte() != 0;
        useCache = in.readByte() != 0;
        forceUpload = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
        remark = in.readString();
        // originalFile is rebuilt from the absolute path that writeToParcel wrote, so after a
        // round trip getOriginalPath returns an absolute path.
        originalFile = new File(in.readString());
        String compressPath = in.readString();
        // A zero-length path is read back as no compressed file, matching how writeToParcel writes
        // a null one.
        if (compressPath.length() > 0) {
            compressedFile = new File(compressPath);
        }
        extras = (LinkedHashMap) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(mimeType);
        parcel.writeInt((byte) (compressible ? 1 : 0));
        parcel.writeInt((byte) (useCache ? 1 : 0));
        parcel.writeInt((byte) (forceUpload ? 1 : 0));
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeString(remark);
        // originalFile must be non-null here, since its absolute path is written unconditionally.
        parcel.writeString(originalFile.getAbsolutePath());
        if (compressedFile == null) {
            parcel.writeString("");
        } else {
            parcel.writeString(compressedFile.getAbsolutePath());
        }
        parcel.writeSerializable(extras);
    }

    public UploadFile setCompressedFile(@NonNull File compressedFile) {
        this.compressedFile = compressedFile;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public File getOriginalFile() {
        return originalFile;
    }

    /**
     * Path as given, used as the cache key, while getOriginalAbsolutePath resolves it to an
     * absolute path for the format check.
     */
    String getOriginalPath() {
        return originalFile.getPath();
    }

    /**
     * Throws NullPointerException until setCompressedFile has been called or a compressed path has
     * come in through a Parcel.
     */
    String getCompressedPath() {
        return compressedFile.getAbsolutePath();
    }

    String getOriginalAbsolutePath() {
        return originalFile.getAbsolutePath();
    }

    Map<String, String> getExtras() {
        return extras;
    }

    String getName() {
        return name;
    }

    String getMimeType() {
        return mimeType;
    }

    boolean isCompressible() {
        return compressible;
    }
}
