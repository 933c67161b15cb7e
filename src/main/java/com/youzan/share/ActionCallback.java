/*
 * Callback with one method for an action that takes no arguments and returns no result.
 */
package com.youzan.share;

public interface ActionCallback {
  void onAction();
}
