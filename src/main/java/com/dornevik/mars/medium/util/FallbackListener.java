/*
 * Receives a URL to handle another way; UpdateDialog calls it with the download link when storage
 * permission is missing.
 */
package com.dornevik.mars.medium.util;

public interface FallbackListener {
    void onFallback(String url);
}
