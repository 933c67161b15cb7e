package com.dornevik.mars.medium.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File helpers FileUtils lacks.
 */
public class FileUtils2 {

    /**
     * Turns a picked file reference into a file-system path: a {@code file://} uri gives its path,
     * a {@code content://} uri the media store's data column (null when not found), anything else
     * is taken as a path already.
     */
    public static String resolveFilePath(String fileName, Context context) {
        if (fileName == null) {
            return null;
        }
        Uri uri = Uri.parse(fileName);
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            return uri.getPath();
        }
        if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }
        return fileName;
    }

    /**
     * Compresses the image at path (at most 2048 KB, see ImageCompressUtils) into a new file of the
     * image dir and returns that file's path. Runs on the calling thread.
     */
    public static String compressImage(String path, Context context) throws Exception {
        return FileUtils.saveBitmap(ImageCompressUtils.getCompressedBitmap(context, path)).getAbsolutePath();
    }
}
