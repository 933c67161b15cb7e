/*
 * Callback pair fired when the app moves between background and foreground.
 */
package com.youzan.mobile.app.lifecycle;

public interface ForegroundStateListener {
  public abstract void onEnterBackground();

  public abstract void onEnterForeground();
}
