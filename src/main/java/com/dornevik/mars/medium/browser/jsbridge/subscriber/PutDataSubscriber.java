/*
 * Handles a JavaScript bridge call in which a web page hands share data to the app. handle parses
 * the same JSON params twice, once for the request id and data type and once as a ShareInfo, so
 * the share fields sit at the top level of the JSON. It then tags the share link and path with
 * share-tracking query parameters. Depending on the data type, it either caches the share info
 * under the request id, or caches it under the link's MD5 and opens a share dialog. handle sets
 * the context and params fields, and the helpers read them.
 */
package com.dornevik.mars.medium.browser.jsbridge.subscriber;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.business.share.GrouponShareDialog;
import com.dornevik.mars.business.share.ShareInfoCache;
import com.dornevik.mars.business.share.entity.ShareInfo;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Md5Utils;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.x5web.X5WebCallbackInfo;

@Deprecated
public class PutDataSubscriber extends GsonSubscriber {

    private PutDataParams params;
    private Context context;
    @Override
    public void handle(WebView webView, JsMethodCompat methodCompat, X5WebCallbackInfo callback) {
        context = webView.getContext();
        params = parseParams(methodCompat.getParams(), PutDataParams.class);

        LogUtils.logDebug("PutDataSubscriber", "share params " + methodCompat.getParams());

        params.shareInfo = parseParams(methodCompat.getParams(), ShareInfo.class);
        if (params.shareInfo != null) {
            // Mark shared links and paths so the share source can be tracked.
            if (StringUtil.isNotEmpty(params.shareInfo.link)) {
                Uri uri = Uri.parse(params.shareInfo.link);

                // The link picks its separator from its parsed query: with no query the tag starts
                // with "?", otherwise it is appended after "&".
                if (StringUtil.isEmpty(uri.getQuery())) {
                    params.shareInfo.link = String.format("%s?is_share=1&from_source=choice_app", params.shareInfo.link);
                } else {
                    params.shareInfo.link = String.format("%s&is_share=1&from_source=choice_app", params.shareInfo.link);
                }
            }
            if (StringUtil.isNotEmpty(params.shareInfo.path)) {
                // The path picks its separator by searching for "?", so "pages/goods" becomes
                // "pages/goods?is_share=1&from_source=choice_app".
                if (params.shareInfo.path.contains("?")) {
                    params.shareInfo.path = String.format("%s&is_share=1&from_source=choice_app", params.shareInfo.path);
                } else {
                    params.shareInfo.path = String.format("%s?is_share=1&from_source=choice_app", params.shareInfo.path);
                }
            }
        }
        // A missing datatype maps to "", so the switch reaches default and does nothing instead of
        // switching on null.
        switch (params.dataType == null ? "" : params.dataType) {
            case "shareData":
                saveShareData();
                break;
            case "commonShareInfo":
                shareLink();
                break;
            default:
                break;
        }
    }

    private void saveShareData() {
        // The entry is keyed by the page's _requestId, so the page can later refer to this share
        // info by that id.
        ShareInfoCache.getInstance().put(params.requestId, params.shareInfo);
    }

    private void shareLink() {
        // The cache key is the MD5 of the link after tagging, so a lookup has to use the tagged
        // link. The dialog is shown only when the web view's context is an Activity.
        ShareInfoCache.getInstance().put(Md5Utils.md5(params.shareInfo.link), params.shareInfo);
        if (context instanceof Activity) {
            new GrouponShareDialog((Activity)context, params.shareInfo.link).show();
        }
    }

    @Override
    public String getName() {
        return "putData";
        
    }

    private final static class PutDataParams {

        @SerializedName("_requestId")
        public String requestId;

        @SerializedName("datatype")
        public String dataType;

        public ShareInfo shareInfo;
    }
}
