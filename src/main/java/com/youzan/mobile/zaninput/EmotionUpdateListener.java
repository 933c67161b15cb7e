/*
 * Callback fired when an emotion group changes, passing that group.
 */
package com.youzan.mobile.zaninput;

interface EmotionUpdateListener {
  void onEmotionUpdate(EmotionPage group);
}
