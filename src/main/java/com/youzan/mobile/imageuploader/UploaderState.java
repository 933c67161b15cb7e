/*
 * Process-wide switches: debug gates UploadUtils logging; listener receives UploadCallbacks
 * events.
 */
package com.youzan.mobile.imageuploader;

/**
 * 配置类
 */

public class UploaderState {
  static boolean debug = false;
  static UploadListener listener = null;

}
