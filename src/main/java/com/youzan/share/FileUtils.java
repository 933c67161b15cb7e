/*
 * Static helpers that split a path string at its last separator and close a stream while dropping
 * only checked failures. The picture path is built once, when the class loads, from the external
 * storage root.
 */
package com.youzan.share;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;

/**
 * Utility to deal with file.
 */
public class FileUtils {

    private static final String picturePath = Environment.getExternalStorageDirectory()
            + File.separator + "wechat_share" + File.separator + "picture.jpg";

    /**
     * Returns the text after the last separator, or the whole string when there is none. For
     * example, "a/b.jpg" gives "b.jpg". A null path throws.
     */
    public static String getFileName(String path) {
        int index = path.lastIndexOf(File.separator);
        if (index >= 0) path = path.substring(index + 1, path.length());
        return path;
    }

    /**
     * Returns the text before the last separator, or the path unchanged when there is none. For
     * example, "a/b.jpg" gives "a", and "/b" gives the empty string.
     */
    public static String getParentPath(String path) {
        int index = path.lastIndexOf(File.separator);
        if (index >= 0) path = path.substring(0, index);
        return path;
    }

    /**
     * A null argument does nothing. Runtime exceptions from close are rethrown, and only checked
     * exceptions are swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                // ignore.
            }
        }
    }

}
