/*
 * Callback that receives a bitmap together with a short name for saving.
 */
package com.dornevik.mars.medium.callback;

import android.graphics.Bitmap;

public interface BitmapSaveCallback {
    void saveBitmap(Bitmap bitmap, String shortName);
}
