package com.youzan.spiderman.utils;

import android.net.Uri;

/**
 * How the cache names and sorts resources: the key of a uri is its scheme-less address without
 * query or fragment, so the same file under other query strings hits the same cache entry.
 */
public class UriUtil {

    public static String toKey(Uri uri) {
        return (uri.getHost() == null ? "" : uri.getHost()) + (uri.getPath() == null ? "" : uri.getPath());
    }

    /**
     * The path the cache configuration lists (Config paths).
     */
    public static String getPath(Uri uri) {
        return uri.getPath();
    }

    /**
     * Scripts and style sheets go to the script store, everything else to the image store.
     */
    public static boolean isScript(Uri uri) {
        String path = uri.getPath();
        return path != null && (path.endsWith(".js") || path.endsWith(".css"));
    }
}
