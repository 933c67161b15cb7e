package com.youzan.share;

import android.graphics.Bitmap;

/* package */ interface ImageSaveCallback {

  /**
   * 返回压缩后的bitmap，下载失败时返回默认图片，path为null。
   *
   * @param bitmap 压缩后的bitmap
   * @param path 压缩后保存的路径
   */
  void onBitmapSaved(Bitmap bitmap, String path);
}
