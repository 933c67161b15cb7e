/*
 * Decoder that hands the frame to the com.sunmi.scan ImageScanner and reports the first symbol it
 * finds. The scanner is built and configured once per instance in the initializer, before the
 * constructor body runs. getKey supplies the name that MultiDecoder writes into its log line.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sunmi.scan.Image;
import com.sunmi.scan.ImageScanner;
import com.sunmi.scan.Symbol;
import com.sunmi.scan.SymbolSet;

public class SunmiScanner extends ScanDecoder {

    private ImageScanner scanner = new ImageScanner();

    {
        scanner.setConfig(0, 256, 2);
        scanner.setConfig(0, 257, 2);
        scanner.setConfig(0, 512, 1);
        scanner.setConfig(0, 513, 0);
    }

    private SunmiScanner() {

    }

    @Nullable
    @Override
    public ScanResult decode(@NonNull byte[] data, @NonNull Point size, @NonNull Point cropSize, int rotation, @NonNull Rect cropRect, int format) {
        Image image = new Image(size.x, size.y, "Y800");
        image.setData(data);
        // A non-zero return is taken as a hit, and only then are the results read.
        int result = scanner.scanImage(image);
        if (result != 0) {
            SymbolSet syms = scanner.getResults();
            if (!syms.isEmpty()) {
                ScanResult scanResult = new ScanResult();
                // Both type and text are taken from the symbol at the head of iteration, and the
                // numeric type is stored as a string.
                scanResult.setType(String.valueOf(((Symbol) syms.iterator().next()).getType()));
                scanResult.setText(((Symbol) syms.iterator().next()).getResult());
                return scanResult;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public String getKey() {
        return "sunmi_zbar";
    }

}
