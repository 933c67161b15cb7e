package com.youzan.mobile.imageuploader.callback;

/**
 * Upload progress of one file, in bytes.
 */
public interface ProgressCallback {

    void onProgressUpdate(long size, long expectedSize);
}
