/*
 * WebViewClient that routes resource requests through SpiderMan while the static enabled flag is
 * set, and times pages and requests in SpiderTracker. Page timing uses the URL as the key for both
 * start and finish. Each request gets its own unit keyed by the URL plus the current millisecond
 * time, so repeated loads of the same URL keep separate units. When SpiderMan gives no response,
 * the call falls through to the default WebViewClient behavior.
 */
package com.youzan.spiderman.core;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.spiderman.utils.Logger;

public class SpiderWebViewClient extends WebViewClient {
    public static final String TAG = SpiderWebViewClient.class.getSimpleName();

    private final static SpiderMan spiderMan = SpiderMan.getInstance();

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.log("spider_time", "onPageFinished %s", url);
        SpiderTracker.endPage(url, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.log("spider_time", "onPageStarted %s", url);
        SpiderTracker.startPage(url, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // This overload acts only from API 21, where getUrl exists. The unit is ended on both the
        // served path and the fallback path, so cache misses are timed too.
        if (SpiderMan.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            String key = url + "_" + System.currentTimeMillis();
            SpiderTracker.startRes(url, key);
            long start = System.currentTimeMillis();
            WebResourceResponse response = spiderMan.interceptRequest(request);
            if (response != null) {
                Logger.log("spider_time", "shouldInterceptRequest() interrupted cost %s ms", System.currentTimeMillis() - start);
                SpiderTracker.endRes(url, key);
                return response;
            } else {
                SpiderTracker.endRes(url, key);
            }
        }
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This overload serves callbacks that pass only the URL string, with the same timing and
        // fallback as the request overload.
        if (SpiderMan.isEnabled()) {
            String key = url + "_" + System.currentTimeMillis();
            SpiderTracker.startRes(url, key);
            long start = System.currentTimeMillis();
            WebResourceResponse response = spiderMan.interceptUrl(url);
            if (response != null) {
                Logger.log("spider_time", "shouldInterceptRequest() interrupted cost %s ms", System.currentTimeMillis() - start);
                SpiderTracker.endRes(url, key);
                return response;
            } else {
                SpiderTracker.endRes(url, key);
            }
        }
        return super.shouldInterceptRequest(view, url);
    }
}
