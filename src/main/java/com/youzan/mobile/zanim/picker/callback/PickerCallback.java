package com.youzan.mobile.zanim.picker.callback;

import java.io.File;

/**
 * A model of receive events from Picker
 */
public interface PickerCallback {

  /**
   * calls on start
   */
  void onStart();

  /**
   * calls on success
   *
   * @param file resulting file.
   */
  void onSuccess(File file);

  /**
   * calls on failure.
   *
   * @param e exception
   */
  void onError(Throwable e);
}
