package com.youzan.weex.extend.http.progress.listener;

/**
 * Told how much of a request body has been written: bytes so far, the total, and whether it is
 * done.
 */
public interface UploadProgressListener {
    void onProgress(long byteCount, long totalSize, boolean finish);
}
