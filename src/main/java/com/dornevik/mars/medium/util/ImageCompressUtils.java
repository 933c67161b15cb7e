/*
 * JPEG compression helpers. An image is re-encoded at lower quality until its size in kilobytes is
 * at most a limit. The bitmap itself comes back from compressBitmap, and the encoded bytes from
 * compressToBytes. getCompressedBitmap reads a file through the app's FileProvider and compresses
 * it to 2048 KB.
 */
package com.dornevik.mars.medium.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.youzan.spiderman.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class ImageCompressUtils {
    public static Bitmap compressBitmap(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        long start = System.currentTimeMillis();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        LogUtils.logDebug("ImagerCompressUtil", "图片压缩前大小：" + baos.toByteArray().length + "byte");
        // The size is compared in whole kilobytes through integer division, so 2048 KB plus 1023
        // bytes still counts as 2048. Quality drops by 50 on each pass and the loop ends once
        // quality 0 has been tried, even if the result is still too large.
        while (baos.toByteArray().length / 1024 > maxSize && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 50;
        }
        long end = System.currentTimeMillis();
        LogUtils.logDebug("ImagerCompressUtil", "图片压缩后大小：" + baos.toByteArray().length + "byte cost %s", end - start);
        IOUtils.closeQuietly(baos);
        // Decoding the JPEG bytes gives a new bitmap that carries the quality loss of the chosen
        // setting.
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
    }

    // 图片压缩，并直接返回压缩后的比特流
    public static byte[] compressToBytes(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // The same quality steps as compressBitmap, but the JPEG bytes are returned as they are,
        // with no decode.
        while (baos.toByteArray().length / 1024 > maxSize && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 50;
        }
        return baos.toByteArray();
    }

    /**
     * 耗时操作，需要放在工作线程
     */
    public static Bitmap getCompressedBitmap(Context context, String path) throws Exception {
        // The authority is the package name plus ".zanim.fileprovider". getUriForFile throws if
        // the path lies outside the folders that provider is set up to share.
        Uri photoURI = FileProvider.getUriForFile(context,
                context.getApplicationInfo().packageName + ".zanim.fileprovider",
                new File(path));
        InputStream input = context.getContentResolver().openInputStream(photoURI);
        Bitmap originBitmap;
        try {
            originBitmap = BitmapFactory.decodeStream(input);
        } finally {
            IOUtils.closeQuietly(input);
        }
        // The fixed limit here is 2048 KB.
        return compressBitmap(originBitmap, 2048);
    }
}
