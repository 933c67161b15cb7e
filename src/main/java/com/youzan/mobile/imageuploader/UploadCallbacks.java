/*
 * Forwards upload events to the single global listener held in UploaderState, posting each call to
 * the main thread through MainThreadPoster. Each notify method does nothing when no listener is
 * set. The listener field is read again inside the posted runnable, so the event goes to whichever
 * listener is set when it runs, not when it was posted.
 */
package com.youzan.mobile.imageuploader;

import com.youzan.mobile.imageuploader.util.MainThreadPoster;

/**
 * 上传回调
 */
final class UploadCallbacks {
  private static UploadListener getListener() {
    return UploaderState.listener;
  }

  static void notifyFileStart(final String path) {
    if (getListener() != null) {
      MainThreadPoster.post(new Runnable() {
        @Override public void run() {
          getListener().onFileStart(path);
        }
      });
    }
  }

  static void notifyFileComplete(final String url) {
    if (getListener() != null) {
      MainThreadPoster.post(new Runnable() {
        @Override public void run() {
          getListener().onFileComplete(url);
        }
      });
    }
  }

  static void notifyAllComplete() {
    if (getListener() != null) {
      MainThreadPoster.post(new Runnable() {
        @Override public void run() {
          getListener().onAllComplete();
        }
      });
    }
  }

  static void notifyFileError(final String localPath) {
    if (getListener() != null) {
      MainThreadPoster.post(new Runnable() {
        @Override public void run() {
          getListener().onFileError(localPath);
        }
      });
    }
  }

  static void notifyFileCancel(final String localPath) {
    if (getListener() != null) {
      MainThreadPoster.post(new Runnable() {
        @Override public void run() {
          getListener().onFileCancel(localPath);
        }
      });
    }
  }
}
