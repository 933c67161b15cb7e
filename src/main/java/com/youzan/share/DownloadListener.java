package com.youzan.share;

/**
 * Told when an image download for a share starts and when it has completed.
 */
public interface DownloadListener {
  void onDownloadStart();

  void onDownloadComplete();
}
