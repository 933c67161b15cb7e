package com.youzan.mobile.zanim.picker.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One picked media file: its path, mime type, size in bytes and duration in milliseconds, and its
 * state in the picker grid (adapter position, pick number, checked, edited copy).
 */
public class MediaEntity implements Parcelable, Serializable {

    private String path;
    private String mimeType;
    private long size;
    private long duration;
    private int mediaType;
    private int width;
    private int height;
    private double latitude;
    private double longitude;
    private int position;
    private int num;
    private boolean checked;
    private int checkNumber;
    private int order;
    private int index;
    private String editedPath;

    public MediaEntity() {
    }

    public static Builder builder() {
        return new Builder();
    }

    protected MediaEntity(Parcel in) {
        path = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        duration = in.readLong();
        mediaType = in.readInt();
        width = in.readInt();
        height = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        position = in.readInt();
        num = in.readInt();
        checked = in.readByte() != 0;
        checkNumber = in.readInt();
        order = in.readInt();
        index = in.readInt();
        editedPath = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The file's identity: the hash of its path, so two entities of one file share it.
     */
    public int getId() {
        return path == null ? 0 : path.hashCode();
    }

    public int getEntityId() {
        return getId();
    }

    /**
     * The file itself; picked media are local files, so this is the path.
     */
    public String getUri() {
        return path;
    }

    public String getLocalPath() {
        return path;
    }

    public long getFileSize() {
        return size;
    }

    /** Adapter position of the tile that shows this entity. */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** 1-based pick number. */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(int checkNumber) {
        this.checkNumber = checkNumber;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** Path of an edited copy, or null when the file was not edited. */
    public String getEditedPath() {
        return editedPath;
    }

    public void setEditedPath(String editedPath) {
        this.editedPath = editedPath;
    }

    /**
     * Builds an entity from the columns of a media store row.
     */
    public static class Builder {
        private final MediaEntity entity = new MediaEntity();

        public Builder path(String path) {
            entity.path = path;
            return this;
        }

        public Builder duration(long duration) {
            entity.duration = duration;
            return this;
        }

        public Builder mediaType(int mediaType) {
            entity.mediaType = mediaType;
            return this;
        }

        public Builder mimeType(String mimeType) {
            entity.mimeType = mimeType;
            return this;
        }

        public Builder size(long size) {
            entity.size = size;
            return this;
        }

        public Builder width(int width) {
            entity.width = width;
            return this;
        }

        public Builder height(int height) {
            entity.height = height;
            return this;
        }

        public Builder latitude(double latitude) {
            entity.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            entity.longitude = longitude;
            return this;
        }

        public MediaEntity build() {
            return entity;
        }
    }

    public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
        @Override
        public MediaEntity createFromParcel(Parcel in) {
            return new MediaEntity(in);
        }

        @Override
        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeInt(mediaType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(position);
        dest.writeInt(num);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeInt(checkNumber);
        dest.writeInt(order);
        dest.writeInt(index);
        dest.writeString(editedPath);
    }
}
