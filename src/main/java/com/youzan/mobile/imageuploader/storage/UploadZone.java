package com.youzan.mobile.imageuploader.storage;

/**
 * Upload hosts: the primary host and the backup host.
 */
public final class UploadZone {

    public static final UploadZone defaultZone = new UploadZone(
            new UploadHost("https://upload.qiniup.com", new String[]{"upload.qiniup.com"}),
            new UploadHost("https://up.qiniu.com", new String[]{"up.qiniu.com"}));

    public final UploadHost primaryHost;
    public final UploadHost backupHost;

    public UploadZone(UploadHost primaryHost, UploadHost backupHost) {
        this.primaryHost = primaryHost;
        this.backupHost = backupHost;
    }
}
