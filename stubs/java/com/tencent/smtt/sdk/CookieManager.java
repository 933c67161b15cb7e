// Stand-in for the X5 WebView SDK (com.tencent.smtt): cookies go to the platform android.webkit.CookieManager; not the vendor's code.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView.getPlatformView(), accept);
    }

    public void flush() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
