package com.youzan.mobile.imageuploader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The uploader's settings, passed to UploadService in the extra "upload_config": the shop and
 * client credentials for the upload token, the token cache time (ms), the storage and cache
 * folders (paths), the result cache (version, size, shared or not, domain) and the HTTP timeouts
 * (seconds).
 */
public class UploadConfig implements Parcelable {

    private String kdtId;
    private String clientId;
    private String clientSecret;
    private String accessToken;
    private long tokenCacheDuration;
    private String context;
    private String storageDir;
    private String cacheDir;
    private int cacheVersion;
    private String domain;
    private boolean cacheShared;
    private long maxCacheSize;
    private int connectTimeout;
    private int readTimeout;

    public static final Creator<UploadConfig> CREATOR = new Creator<UploadConfig>() {
        @Override
        public UploadConfig createFromParcel(Parcel in) {
            return new UploadConfig(in);
        }

        @Override
        public UploadConfig[] newArray(int size) {
            return new UploadConfig[size];
        }
    };

    protected UploadConfig(Parcel in) {
        kdtId = in.readString();
        clientId = in.readString();
        clientSecret = in.readString();
        accessToken = in.readString();
        tokenCacheDuration = in.readLong();
        context = in.readString();
        storageDir = in.readString();
        cacheDir = in.readString();
        cacheVersion = in.readInt();
        domain = in.readString();
        cacheShared = in.readByte() != 0;
        maxCacheSize = in.readLong();
        connectTimeout = in.readInt();
        readTimeout = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kdtId);
        dest.writeString(clientId);
        dest.writeString(clientSecret);
        dest.writeString(accessToken);
        dest.writeLong(tokenCacheDuration);
        dest.writeString(context);
        dest.writeString(storageDir);
        dest.writeString(cacheDir);
        dest.writeInt(cacheVersion);
        dest.writeString(domain);
        dest.writeByte((byte) (cacheShared ? 1 : 0));
        dest.writeLong(maxCacheSize);
        dest.writeInt(connectTimeout);
        dest.writeInt(readTimeout);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getKdtId() {
        return kdtId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getTokenCacheDuration() {
        return tokenCacheDuration;
    }

    /**
     * The app's files folder, under which the token cache is kept.
     */
    public String getContext() {
        return context;
    }

    public String getStorageDir() {
        return storageDir;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public int getCacheVersion() {
        return cacheVersion;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isCacheShared() {
        return cacheShared;
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
