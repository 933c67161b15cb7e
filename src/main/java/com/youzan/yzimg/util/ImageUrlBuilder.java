package com.youzan.yzimg.util;

import android.net.Uri;

/**
 * Adds the image CDN's processing suffix to an http(s) image URL:
 * ?imageView{version}/{mode}/w/{width}[/h/{height}]/q/{quality}[/format/webp], e.g.
 * "https://img.example/a.jpg?imageView2/3/w/300/q/80". Other URLs, and URLs that already carry a
 * query, are returned as they are.
 */
public class ImageUrlBuilder {

    public static Uri buildUri(Uri uri, int version, int width, int height, int mode, boolean webp, int quality) {
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme) || uri.getQuery() != null) {
            return uri;
        }
        StringBuilder suffix = new StringBuilder("imageView").append(version).append('/').append(mode);
        if (width > 0) {
            suffix.append("/w/").append(width);
        }
        if (height > 0) {
            suffix.append("/h/").append(height);
        }
        suffix.append("/q/").append(quality);
        if (webp) {
            suffix.append("/format/webp");
        }
        return Uri.parse(uri.toString() + "?" + suffix);
    }
}
