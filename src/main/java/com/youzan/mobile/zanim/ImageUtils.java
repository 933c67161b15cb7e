/*
 * Helpers for image handling: creating and sizing the Picasso disk-cache directory, and reading an
 * image's width and height from the part of its URL after the extension.
 */
package com.youzan.mobile.zanim;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class ImageUtils {

    static final StringBuilder sharedBuilder = new StringBuilder();

    static File getPicassoCacheDir(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        if (!cacheDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Takes 2% of the volume's total bytes and clamps it to 5 to 50 MB. For example, 32 GiB total
     * gives about 655 MiB, cut to 50 MB, while 200 MB total gives 4 MB, raised to 5 MB. If StatFs
     * rejects the path, the 5 MB minimum stands.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            //noinspection deprecation
            long blockCount =
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockCount() : statFs.getBlockCountLong();
            //noinspection deprecation
            long blockSize =
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockSize() : statFs.getBlockSizeLong();
            long available = blockCount * blockSize;
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    static final long MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024; // 5MB
    static final long MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50MB

    /**
     * get image width & height from url
     *
     * @param imageUrl url
     * @return pair of (height, width)
     */
    public static kotlin.Pair<Float, Float> parseImageSize(String imageUrl) {
        // (-1, -1) is returned for null, blank, unparsable or incomplete input.
        kotlin.Pair<Float, Float> result = new kotlin.Pair<>(-1f, -1f);

        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrl = imageUrl.trim();
            if (imageUrl.equals("")) {
                return result;
            }
            try {
                imageUrl = URLDecoder.decode(imageUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                // Splits at ".jpg#" if present, otherwise at ".png#", and reads the part after it
                // as key=value pairs joined by &. For example, "a.jpg#width=300&height=200" yields
                // (200.0, 300.0), height first. A repeated key keeps its last value. A pair
                // without "=" or a non-number value throws into the catch below, leaving (-1, -1).
                String image_urls[] = imageUrl.split(imageUrl.contains(".jpg#") ? ".jpg#" : ".png#");
                if (image_urls.length <= 1) {
                    return result;
                }
                String sizesStr = image_urls[1];
                String sizes[] = sizesStr.split("&");
                Map<String, Float> map = new HashMap<>();
                for (String size : sizes) {
                    String keyValuePair[] = size.split("=");
                    map.put(keyValuePair[0], Float.parseFloat(keyValuePair[1]));
                }
                if (map.containsKey("width") && map.containsKey("height")) {
                    result = new kotlin.Pair<>(map.get("height"), map.get("width"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }
}
