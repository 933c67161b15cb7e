/*
 * Handles a JavaScript bridge call in which a web page asks the app to open a native screen.
 * handle parses the call's JSON params into GotoParams and stores them, along with the web view's
 * context, in fields. It then routes on the page value: pages that FlutterRouter recognises go
 * through the URL router, other known page names start an activity, fragment, dialog or login
 * flow, and unknown names are ignored. The private helpers read the params and context fields set
 * by the latest handle call, so they only work after it. The share and chat paths check the login
 * state first and fall back to the login screen.
 */
package com.dornevik.mars.medium.browser.jsbridge.subscriber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.dialog.ShareRewardDialog;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.business.message.im.ui.PurchaseImChatActivity_;
import com.dornevik.mars.business.mscommit.MSCommitActivity;
import com.dornevik.mars.business.mscommit.MSCommitDetailActivity;
import com.dornevik.mars.business.mscommit.MSCommitListActivity;
import com.dornevik.mars.business.share.ShareFragment;
import com.dornevik.mars.business.share.ShareFragment_;
import com.dornevik.mars.business.share.callback.ShareResultCallback;
import com.dornevik.mars.business.share.entity.MarsShareInfo;
import com.dornevik.mars.business.share.entity.ShareInfo;
import com.dornevik.mars.business.webpage.GoodsListWebFragment_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.browser.BrowserUrls;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.StringUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.mobile.marsflutter.FlutterRouter;
import com.youzan.x5web.X5WebCallbackInfo;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GotoNativeSubscriber extends GsonSubscriber {

    private static final String LOG_TAG = "GotoNativeSubscriber";
    /**
     * Set on each handle call from the web view. The helpers use it to start activities, and some
     * of them cast it to Activity.
     */
    private Context context;

    /**
     * Params of the call being handled; every handle call replaces them.
     */
    private GotoParams params;

    @Override
    public void handle(WebView webView, JsMethodCompat methodCompat, X5WebCallbackInfo callback) {
        Log.d(LOG_TAG, "params " + methodCompat.getParams());
        context = webView.getContext();
        params = parseParams(methodCompat.getParams(), GotoParams.class);
        // A page that FlutterRouter recognises is opened as a URL from its page value, and the
        // switch below is skipped.
        if (FlutterRouter.isFlutterPage(params.page)) {
            ExtendedUrlRouter.openUrl(params.page, context);
            return;
        }
        switch (params.page) {
            case "web":
                ExtendedUrlRouter.openUrl(params.url, context);
                break;
            case "goodslist":
                openGoodsList();
                break;
            case "login":
                openLogin();
                break;
            case "im":
                openImChat(params.page);
                break;
            case "create-comment":
                // The three comment pages share one helper. It picks the activity by page and
                // passes the raw JSON params on unchanged.
                openCommentPage(params.page, methodCompat.getParams());
                break;
            case "multi-sku-comment-list":
                openCommentPage(params.page, methodCompat.getParams());
                break;
            case "view-comment":
                openCommentPage(params.page, methodCompat.getParams());
                break;
            case "home":
                HomeActivity_.intentBuilder(context).start();
                break;
            case "userCenter":
                ((Activity) context).finish();
                break;
            case "shareRecommend":
                // Sharing needs both a logged-in user and a payload. If either is missing the user
                // is sent to login, even a logged-in user whose call had no payload.
                if (UserManager.isLoggedIn() && params.payload != null) {
                    showShareDialog((Activity) webView.getContext(), params.payload);
                } else {
                    ToLoginActivity_.intent(context).start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a ShareInfo from the payload's shop and build info, then either shares it at once or
     * first asks for a reward rate. The link is the longUrl of the first promotion link entry, so
     * that list must hold at least one entry.
     */
    private void showShareDialog(Activity activity, MarsShareInfo marsShareInfo) {

        final ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = marsShareInfo.shareInfo.shopName;
        shareInfo.imgUrl = marsShareInfo.shareInfo.imageUrl;
        shareInfo.link = marsShareInfo.buildInfo.promotionLinkBuildInfoList.get(0).longUrl;
        shareInfo.totalSoldNum = marsShareInfo.shareInfo.totalSoldNum;
        shareInfo.price = marsShareInfo.shareInfo.price;
        shareInfo.alias = marsShareInfo.shareInfo.alias;
        shareInfo.hasSet = marsShareInfo.shareInfo.hasSet;
        shareInfo.rate = marsShareInfo.shareInfo.rate;

        // aliasList is never left null: it holds the single alias, or it is empty when there is
        // none.
        if (marsShareInfo.shareInfo.alias != null) {
            List<String> aliasList = new ArrayList<>();
            aliasList.add(marsShareInfo.shareInfo.alias);
            shareInfo.aliasList = aliasList;
        } else {
            shareInfo.aliasList = new ArrayList<>();
        }
        shareInfo.copyToKsGoodsUrl = marsShareInfo.buildInfo.copyToKsGoodsUrl;

        // When hasSet is true, the rate copied above is used as it is and no dialog is shown.
        if (shareInfo.hasSet) {
            showShareFragment(shareInfo);
            return;
        }

        // The reward rate has not been chosen yet: ask for it before sharing.
        new ShareRewardDialog(activity, marsShareInfo.buildInfo.estimationCommission, new ShareResultCallback() {
            @Override
            public void onResult(int rate) {
                // The rate picked in the dialog overwrites the one copied from the payload before
                // the share screen opens.
                shareInfo.rate = rate;
                showShareFragment(shareInfo);
            }
        }, 5000).show();
    }

    /**
     * Opens the share screen as its own activity with the prepared info.
     */
    private void showShareFragment(ShareInfo shareInfo) {
        ShareFragment fragment = ShareFragment_.builder().build();
        fragment.setShareInfo(shareInfo);
        fragment.showAsActivity();
    }

    /**
     * A keyword takes precedence over a category. With keyword "shoes" and categoryId 12, the
     * search URL for "shoes" is used and the page is titled "shoes". categoryId reads as 0 when
     * absent, so only a positive id selects the category search.
     */
    private void openGoodsList() {
        String url = "";
        String title = "";

        if (!TextUtils.isEmpty(params.keyword)) {
            url = BrowserUrls.searchUrl(params.keyword);
            title = params.keyword;
        } else if (params.categoryId > 0) {
            url = BrowserUrls.searchByCategoryUrl(params.categoryId);
            title = params.categoryName;
        }

        // With neither a keyword nor a positive category, the URL stays empty and nothing opens.
        if (StringUtil.isNotEmpty(url)) {

            // The search box and toolbar are hidden, which leaves the page content under the given
            // title.
            GoodsListWebFragment_.builder()
                    .url(url)
                    .title(title)
                    .hideSearchView(true)
                    .build()
                    .setToolBarVisible(false)
                    .showAsActivity();
        }
    }

    private void openLogin() {
        ToLoginActivity_.intent(context).start();
    }

    /**
     * Records the user's mobile number in the crash report user data, and also the chat data when
     * it has no img_url. It then opens the purchase chat. Logged-out users go to login instead.
     * The page argument is not read.
     */
    private void openImChat(String page) {
        if (UserManager.isLoggedIn()) {
            if (UserManager.getUser() != null) {
                CrashReport.putUserData(MarsAppLike.application(), "userAccount", UserManager.getUser().getMobile());
            }
            if (params != null && params.data != null) {
                if (params.data.get("img_url") == null) {
                    CrashReport.putUserData(MarsAppLike.application(), "imPurchaseChatParam", params.data.toString());
                }
            }

            // REORDER_TO_FRONT brings an existing chat activity to the front instead of stacking a
            // new one. chatParams is null when the call had no data.
            PurchaseImChatActivity_
                    .intent(context)
                    .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .fromWeb(true)
                    .chatParams(params.data != null ? params.data.toString() : null).start();
        } else {
            ToLoginActivity_.intent(context).start();
        }

    }

    /**
     * For all three pages the raw params string goes under the extra key "create-comment". The
     * activity is started for a result with request code 1, so the context must be an Activity.
     */
    private void openCommentPage(String page, String params) {
        Intent intent = new Intent();
        intent.putExtra("create-comment", params);
        if (TextUtils.equals(page, "create-comment")) {
            intent.setClass(context, MSCommitActivity.class);
        } else if (TextUtils.equals(page, "multi-sku-comment-list")) {
            intent.setClass(context, MSCommitListActivity.class);
        } else if (TextUtils.equals(page, "view-comment")) {
            intent.setClass(context, MSCommitDetailActivity.class);
        }
        ((Activity) context).startActivityForResult(intent, 1);
    }

    @Override
    public String getName() {
        return "gotoNative";
    }

    /**
     * Gson target for the call's JSON. category_id is an int, so a missing value reads as 0.
     */
    private final static class GotoParams {

        @SerializedName("page")
        public String page;

        @SerializedName("url")
        public String url;

        @SerializedName("category_id")
        public int categoryId;

        @SerializedName("category_name")
        public String categoryName;

        @SerializedName("payload")
        public MarsShareInfo payload;

        @SerializedName("keyword")
        public String keyword;

        @SerializedName("data")
        public JsonObject data;

    }

}
