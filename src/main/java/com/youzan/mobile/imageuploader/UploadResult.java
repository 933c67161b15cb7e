/*
 * Holds one file's upload outcome: the key, an UploadError, and the storage response. The key has
 * no getter.
 */
package com.youzan.mobile.imageuploader;

import com.youzan.mobile.imageuploader.storage.UploadError;

/**
 * 上传结果
 */
public class UploadResult {

  private String key;
  private UploadError error;
  private QiNiuUploadResponse response;

  public UploadResult(String key, UploadError error, QiNiuUploadResponse response) {
    this.key = key;
    this.error = error;
    this.response = response;
  }

  public UploadError getError() {
    return error;
  }

  public QiNiuUploadResponse getResponse() {
    return response;
  }
}
