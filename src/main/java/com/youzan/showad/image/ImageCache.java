/*
 * Writes a decoded bitmap to one fixed PNG file in an ad_okhttp folder under the app cache
 * directory, and resolves that file and folder. ImageLoader's HTTP disk cache uses the same
 * folder.
 */
package com.youzan.showad.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache {
    /**
     * 保存Bitmap
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(ImageCache.getImageFile(context));
            //bitmap png格式 压缩quality>0
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @return image file
     * @description 获取缓存文件
     */
    public static File getImageFile(Context context) {
        return new File(getCacheDirectory(context).getAbsolutePath() + File.separator + "ad.png");
    }

    /**
     * @return a directory used for internal caching
     * @description 获取缓存文件目录
     */
    public static File getCacheDirectory(Context context) {
        // mkdir creates only this last folder, which is enough because getCacheDir returns an
        // existing app cache directory.
        File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + "ad_okhttp");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }
}
