package com.dornevik.mars.medium.weex;

import android.net.Uri;

/**
 * Tells which page addresses are Weex pages: CMS micro pages (feature / showcase pages) and the
 * app's own Weex pages (under "mars-weex").
 */
public class WeexInitializer {

    public static boolean isCmsUrl(String url) {
        String path = path(url);
        return path != null && (path.contains("/feature/") || path.contains("/showcase/"));
    }

    public static boolean isMarsUrl(String url) {
        String path = path(url);
        return path != null && path.contains("/mars-weex/");
    }

    private static String path(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return null;
        }
        return uri.getPath();
    }
}
