/*
 * Holds an upload endpoint as a parsed URI plus alternative host names. An unparseable URL leaves
 * uri null, and a null host list becomes an empty array.
 */
package com.youzan.mobile.imageuploader.storage;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * UploadHost
 * provide host
 */

public final class UploadHost {
    public final URI uri;
    public final String[] hosts;

    public UploadHost(String url, String[] hosts) {
        this.uri = parseUri(url);
        this.hosts = hosts == null ? new String[0] : hosts;
    }

    private static URI parseUri(String url) {
        try {
            return new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
