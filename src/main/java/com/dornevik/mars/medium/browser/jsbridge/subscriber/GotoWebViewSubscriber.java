/*
 * Handles the bridge method "gotoWebview". When page equals "web", it opens GoodsDetailsActivity
 * with the requested url and the web view's current url. Any other page value does nothing.
 */
package com.dornevik.mars.medium.browser.jsbridge.subscriber;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.x5web.X5WebCallbackInfo;

@Deprecated
public class GotoWebViewSubscriber extends GsonSubscriber {

    @Override
    public void handle(WebView webView, JsMethodCompat method, X5WebCallbackInfo objectStr) {
        Param param = parseParams(method.getParams(), Param.class);
        Log.d("GotoWebViewSubscriber", "js " + method.getParams());
        // TextUtils.equals accepts null, so a call without "page" is ignored rather than throwing.
        if (TextUtils.equals(param.page, "web")) {
            // The empty first argument, the "evt_web_open" tag and 10001 are passed through
            // unchanged. The target url comes from the page, and webView.getUrl() is the page that
            // asked.
            GoodsDetailsActivity.openGoodsPage(webView.getContext(), "",
                    param.url, webView.getUrl(), "evt_web_open", 10001);
        }
    }

    @Override
    public String getName() {
        return "gotoWebview";
    }

    @Keep
    private static final class Param {
        @SerializedName("page")
        public String page;

        @SerializedName("url")
        public String url;
    }
}
