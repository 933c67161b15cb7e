/*
 * Base type for frame decoders: subclasses supply a key and a decode over raw preview data cropped
 * to a rectangle. Two decoders are equal exactly when their keys match, so the key identifies a
 * decoder in sets and maps.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public abstract class ScanDecoder {

    @NonNull
    public abstract String getKey();

    @Nullable
    abstract ScanResult decode(@NonNull byte[] yuvData, @NonNull Point previewSize, @NonNull Point imageSize, int orientation, @NonNull Rect clipRect, int format);

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof ScanDecoder)) return false;
        return TextUtils.equals(getKey(), ((ScanDecoder)obj).getKey());
    }

    @Override
    public int hashCode() {
        String key = getKey();
        // Consistent with equals: equal keys give equal hashes.
        return key == null ? 0 : key.hashCode();
    }
}
