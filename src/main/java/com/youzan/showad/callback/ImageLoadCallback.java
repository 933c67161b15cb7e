/*
 * Callback for an image load: receives the decoded Bitmap, or an error signal with no details.
 */
package com.youzan.showad.callback;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    void onLoaded(Bitmap b);

    void onError();
}
