package com.youzan.spiderman.utils;

import android.net.Uri;
import android.webkit.MimeTypeMap;

public class Utils {

    /**
     * The MIME type of a cached resource, from its file extension.
     */
    public static String getMimeType(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        int dot = path.lastIndexOf('.');
        String extension = dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
        if ("js".equals(extension)) {
            return "application/javascript";
        }
        if ("css".equals(extension)) {
            return "text/css";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "application/octet-stream" : type;
    }
}
