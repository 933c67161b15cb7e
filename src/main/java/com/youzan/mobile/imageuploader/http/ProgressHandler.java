package com.youzan.mobile.imageuploader.http;

/**
 * Bytes of the request body written so far, of the total.
 */
public interface ProgressHandler {

    void onProgress(long progress, long total);
}
