/*
 * Resolves relative URIs from a Weex page against the page's bundle URL, and returns absolute URIs
 * unchanged. Image URIs whose bundle host matches one of two listed hosts keep the base path up to
 * its first numeric segment. Every other relative URI resolves the way a browser does, against the
 * directory of the bundle.
 */
package com.youzan.weex.extend.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.weex.adapter.DefaultUriAdapter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UriAdapter extends DefaultUriAdapter {

    /**
     * Matches a path segment made only of digits, including the slashes on both sides, such as
     * "/123/".
     */
    static Pattern NUMERIC_SEGMENT_PATTERN = Pattern.compile("/[0-9]+/");

    public UriAdapter() {
    }

    @Override
    @NonNull
    public Uri rewrite(String bundleUrl, String scheme, Uri uri) {
        // With no bundle URL there is nothing to resolve against, so the URI is returned as given.
        if (TextUtils.isEmpty(bundleUrl)) {
            return uri;
        }

        Uri base = Uri.parse(bundleUrl);
        final Uri.Builder targetUriBuilder = uri.buildUpon();
        if (uri.isRelative()) {
            // An empty relative path resolves to the bundle URL itself, except for an image URI
            // whose whole string is empty.
            if (uri.getEncodedPath().length() == 0) {
                if ("image".equals(scheme) && TextUtils.isEmpty(uri.toString())){
                    //当image地址为空时候，直接把uri返回。
                    return uri;
                }
                return base;
            }
            Uri.Builder changedBuilder = "image".equals(scheme) ? buildImageUri(targetUriBuilder, base, uri) : buildDefaultUri(targetUriBuilder, base, uri);
            return changedBuilder.build();
        } else {
            return uri;
        }
    }

    private Uri.Builder buildImageUri(final Uri.Builder targetUriBuilder  , Uri base, Uri targetUri) {
        Uri.Builder builder = targetUriBuilder;
        // The scheme and authority come from the base, and the path is cleared before segments are
        // appended.
        builder.encodedAuthority(base.getEncodedAuthority()).scheme(base.getScheme()).path(null);

        String originPath = base.getEncodedPath();

        if (base.getHost().contains("git.internal.example") || base.getHost().contains("static-cdn.example")) {
            final Matcher matcher = NUMERIC_SEGMENT_PATTERN.matcher(originPath);
            if(matcher.find()) {
                // The base path is kept up to the end of the first numeric segment. For example,
                // base "/a/123/b/p.js" keeps "a/123/", so target "img/x.png" gives
                // "/a/123/img/x.png".
                builder.appendEncodedPath(originPath.substring(1, matcher.end()));
            }
            if (targetUri.getPath().startsWith("/")) {
                builder.appendEncodedPath(targetUri.getEncodedPath().substring(1));
            } else {
                builder.appendEncodedPath(targetUri.getEncodedPath());
            }
        } else {
            builder = buildDefaultUri(builder, base, targetUri);
        }

        return builder;
    }

    private Uri.Builder buildDefaultUri(final Uri.Builder targetUriBuilder, Uri base, Uri targetUri) {
        // A scheme-relative target such as "//cdn/x.png" keeps its host and only takes the scheme
        // of the base.
        if (targetUri.getAuthority() != null) {
            return targetUriBuilder.scheme(base.getScheme());
        }

        targetUriBuilder.encodedAuthority(base.getEncodedAuthority()).scheme(base.getScheme()).path(null);

        if (targetUri.getPath().startsWith("/")) {
            targetUriBuilder.appendEncodedPath(targetUri.getEncodedPath().substring(1));
        } else {
             List<String> segments = base.getPathSegments();
            // The last segment of the base is dropped unless the path ends in "/". For example,
            // base "/a/b/c.js" gives max 2, so target "d.js" resolves to "/a/b/d.js".
            int max = segments.size() - (base.getPath().endsWith("/") ? 0 : 1);

            for (int i = 0; i < max; i++) {
                targetUriBuilder.appendEncodedPath(segments.get(i));
            }

            targetUriBuilder.appendEncodedPath(targetUri.getEncodedPath());
        }

        return targetUriBuilder;
    }

}
