/*
 * Receives the emotion picked from a grid whose clicks the panel handles.
 */
package com.youzan.mobile.zaninput;

public interface OnEmotionSelectedListener {
  void onEmotionSelected(Emotion emotion);
}
