/*
 * Receives per-file start, complete, cancel and error events, plus one all-complete event, from
 * UploadCallbacks.
 */
package com.youzan.mobile.imageuploader;

/**
 * 上传通知接口
 */
public interface UploadListener {
  void onFileStart(String localPath);

  void onFileComplete(String remotePath);

  void onFileCancel(String localPath);

  void onFileError(String localPath);

  void onAllComplete();
}
