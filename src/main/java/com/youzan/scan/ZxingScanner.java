/*
 * Decodes with ZXing's MultiFormatReader, trying the frame in all four orientations. decode
 * rotates the luminance plane 90 degrees between attempts and stops at the first result that
 * decodeFrame gives. decodeFrame wraps the whole frame, binarizes it and runs the shared reader,
 * resetting the reader after each attempt.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.zxing.Result;

public class ZxingScanner extends ScanDecoder {

    private final com.google.zxing.MultiFormatReader reader = new com.google.zxing.MultiFormatReader();

    @Nullable
    @Override
    ScanResult decode(@NonNull byte[] data, @NonNull Point size, @NonNull Point cropSize, int rotation, @NonNull Rect cropRect, int format) {
        byte[] rotateData = data;
        Point rotateSize = size;
        // 依次尝试四个方向
        for (int i = 0; i < 4; i++) {
            // Each later pass rotates the previous frame again and swaps the sides, so a 640x480
            // frame is tried as 640x480, 480x640, 640x480 and then 480x640.
            if (i != 0) {
                rotateData = ScanUtils.rotateData(rotateData, rotateSize);
                rotateSize = new Point(rotateSize.y, rotateSize.x);
            }
            ScanResult result = decodeFrame(rotateData, rotateSize);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Holds the start timestamp, and is then overwritten with the elapsed milliseconds of the
     * attempt that read a barcode.
     */
    private long startTime;

    @Nullable
    private ScanResult decodeFrame(byte[] data, Point size) {
        ScanResult result = null;
        try {
            startTime = System.currentTimeMillis();
            com.google.zxing.PlanarYUVLuminanceSource source = new com.google.zxing.PlanarYUVLuminanceSource(data,
                    size.x,
                    size.y, 0, 0, size.x, size.y, false);
            com.google.zxing.BinaryBitmap bitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
            Log.d("zxing", "decode start");
            Result rawResult = reader.decodeWithState(bitmap);
            Log.d("zxing", "decode end");
            result = new ScanResult();
            if (rawResult != null) {
                result.setType(rawResult.getBarcodeFormat().name());
                result.setText(rawResult.getText());
                startTime = System.currentTimeMillis() - startTime;
                result.setTime(startTime);
            }

        } catch (com.google.zxing.NotFoundException e) {
            // Returning null when no barcode is found lets decode try the next orientation.
            Log.d("zxing", "Not a barcode");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, clearing the reader's state before the next attempt.
            reader.reset();
        }
        return result;
    }

    @NonNull
    @Override
    public String getKey() {
        return "zxing";
    }

}
