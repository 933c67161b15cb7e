/*
 * Builds a ZxingScanner as the ScanDecoder and returns null when its constructor throws
 * UnsatisfiedLinkError, meaning a native library could not be loaded.
 */
package com.youzan.scan;

import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Factory of ScanDecoder.
 */

public class BarcodeScannerFactory {

    @Nullable
    public static ScanDecoder createDecoder() {
        ZxingScanner scanner = null;
        try {
            scanner = new ZxingScanner();
        } catch (java.lang.UnsatisfiedLinkError e) {
            Log.d("zxing", "failed to load zbar", e);
        }
        // Null means no decoder could be built, so callers must check before use, as @Nullable
        // marks.
        return scanner;
    }
}
