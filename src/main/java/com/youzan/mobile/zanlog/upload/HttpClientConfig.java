package com.youzan.mobile.zanlog.upload;

/**
 * Receives the progress of a log upload or download, in bytes.
 */
public interface HttpClientConfig {

    void onProgress(long current, long total, boolean isUploading);
}
