/*
 * Camera and display helpers for the scanner: a 90-degree rotation of a luminance frame, screen
 * size and rotation lookups, a brand check, and selection of a camera preview size.
 * findBestPreviewSize sorts the supported sizes largest first and drops those that are too small
 * or too far from the screen's aspect ratio. It returns an exact screen match if it meets one, and
 * otherwise takes the largest survivor, capped at 1024 per side when isSunmi is true. If nothing
 * survives, it falls back to the camera's current preview size.
 */
package com.youzan.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ScanUtils {

    /**
     * Rotates the width-by-height luminance plane 90 degrees clockwise: source pixel (x, y) lands
     * in row x, column height-y-1 of an image that is height pixels wide. With width 4 and height
     * 2, pixel (0,0) moves to index 1 and pixel (3,1) to index 6. Only the first width*height
     * bytes are written, and any bytes past that stay zero.
     */
    public static byte[] rotateData(byte[] data, Point cameraResolution) {
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < cameraResolution.y; y++) {
            for (int x = 0; x < cameraResolution.x; x++) {
                rotatedData[x * cameraResolution.y + cameraResolution.y - y - 1] = data[x + y * cameraResolution.x];
            }
        }
        return rotatedData;
    }

    public static Point getScreenSize(Context context) {
        Point screenSizePoint = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(screenSizePoint);
        return screenSizePoint;
    }

    /**
     * Returns one of the Surface.ROTATION_* constants, 0 to 3, meaning 0, 90, 180 and 270 degrees.
     */
    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getRotation();
    }

    public static boolean isSunmi() {
        return "SUNMI".equalsIgnoreCase(Build.BRAND);
    }

    public static Point findBestPreviewSize(Camera.Parameters parameters, Point screenResolution) {

        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        if (rawSupportedSizes == null) {
            Log.w("scanner", "Device returned no supported preview sizes; using default");
            Camera.Size defaultSize = parameters.getPreviewSize();
            if (defaultSize == null) {
                throw new IllegalStateException("Parameters contained no preview size!");
            }
            return new Point(defaultSize.width, defaultSize.height);
        }

        // Sort by size, descending
        List<Camera.Size> supportedPreviewSizes = new ArrayList<>(rawSupportedSizes);
        // The larger pixel count sorts first, so index 0 is the biggest size and the later scans
        // go from large to small.
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });

        if (Log.isLoggable("scanner", Log.INFO)) {
            StringBuilder previewSizesString = new StringBuilder();
            for (Camera.Size size : supportedPreviewSizes) {
                previewSizesString.append(size.width).append('x').append(size.height).append(' ');
            }
            Log.i("scanner", "Supported preview sizes: " + previewSizesString);
        }

        // Computed as x over y as given; for example, 1920x1080 gives 1.778.
        double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;

        // Remove sizes that are unsuitable
        Iterator<Camera.Size> it = supportedPreviewSizes.iterator();
        while (it.hasNext()) {
            Camera.Size supportedPreviewSize = it.next();
            int realWidth = supportedPreviewSize.width;
            int realHeight = supportedPreviewSize.height;
            // sunmi上超过1024的分辨率跳过后续检查
            if (isSunmi() && (realWidth > 1024 || realHeight > 1024)) {
                // These sizes stay in the list but are never chosen from it. The exact-match test
                // is skipped for them, and the fallback below takes only sizes within 1024.
                continue;
            }
            // 移除过低的分辨率
            if (realWidth * realHeight < 320 * 480) {
                it.remove();
                continue;
            }
            // Candidates are compared in landscape form. Against a 1920x1080 screen, 720x1280 is
            // treated as 1280x720, giving ratio 1.778 and distortion 0. By contrast, 640x480 gives
            // ratio 1.333 and distortion 0.444, so it is removed.
            boolean isCandidatePortrait = realWidth < realHeight;
            int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
            int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;
            double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - screenAspectRatio);
            if (distortion > 0.15) {
                it.remove();
                continue;
            }
            // An exact match is returned in the camera's own orientation, not the flipped one.
            if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
                Point exactPoint = new Point(realWidth, realHeight);
                Log.i("scanner", "Found preview size exactly matching screen size: " + exactPoint);
                return exactPoint;
            }
        }

        // If no exact match, use largest preview size.
        if (!supportedPreviewSizes.isEmpty()) {
            Camera.Size largestPreview = supportedPreviewSizes.get(0);
            Point largestSize = new Point(largestPreview.width, largestPreview.height);
            if (!isSunmi()) {
                Log.i("scanner", "Using largest suitable preview size: " + largestSize);
                return largestSize;
            } else {
                // Walks the descending list and takes the first size with both sides at most 1024;
                // if there is none, control falls through to the default preview size.
                for (Camera.Size size : supportedPreviewSizes) {
                    if (size.width <= 1024 && size.height <= 1024) {
                        largestSize.x = size.width;
                        largestSize.y = size.height;
                        Log.i("scanner", "Using largest suitable(<1024 for sunmi) preview size: " + largestSize);
                        return largestSize;
                    }
                }
            }
        }

        // If there is nothing at all suitable, return current preview size
        Camera.Size defaultPreview = parameters.getPreviewSize();
        if (defaultPreview == null) {
            throw new IllegalStateException("Parameters contained no preview size!");
        }
        Point defaultSize = new Point(defaultPreview.width, defaultPreview.height);
        Log.i("scanner", "No suitable preview sizes, using default: " + defaultSize);

        return defaultSize;
    }

}
