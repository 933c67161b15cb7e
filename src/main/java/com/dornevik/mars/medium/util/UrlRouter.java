/*
 * Routes a URL to a screen by trying, in order, in-app native links, a Flutter route, a CMS Weex
 * page enabled for Android by remote config, and finally a generic web view; the first handler
 * that takes the URL ends the search. Unlike ExtendedUrlRouter, it has no goods-page variants,
 * does not open Mars Weex URLs, and reads the config as a Gson object.
 */
package com.dornevik.mars.medium.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dornevik.mars.business.found.ui.ArticleDetailActivity_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.activity.SimpleWebViewActivity_;
import com.dornevik.mars.medium.base.activity.WeexActivity;
import com.dornevik.mars.medium.weex.WeexInitializer;
import com.youzan.mobile.config.ConfigManager;
import com.youzan.mobile.marsflutter.FlutterMarsActivity;
import com.youzan.mobile.marsflutter.FlutterRouter;

public class UrlRouter {

    public static boolean openUrl(String url, Context currentContext) {
        if (openNativeLink(url, currentContext)) {
            return true;
        }
        // The Flutter screen gets the route, the user's avatar and token, and the status bar
        // height converted from px to dp by dividing by screen density.
        if (FlutterRouter.isFlutterRoute(url)) {
            Intent intent = new Intent(currentContext, FlutterMarsActivity.class);
            intent.putExtra("route", url);
            intent.putExtra("logo", UserManager.getUser().avatar);
            intent.putExtra("access_token", UserManager.getAccessToken());
            intent.putExtra("statusHigh", (double) ResourceUtil.getStatusBarHeight() / ResourceUtil.getResources().getDisplayMetrics().density);
            currentContext.startActivity(intent);
            return true;
        }
        if (openWeexUrl(url, currentContext)) {
            return true;
        }
        if (currentContext != null && StringUtil.isAllNotEmpty(url)) {
            com.dornevik.mars.medium.base.activity.SimpleWebViewActivity_.intentBuilder(currentContext).url(url).start();
            return true;
        }
        return false;
    }

    /**
     * Any exception, such as a missing article_id making Long.valueOf throw NumberFormatException
     * or a null context on the "cps" path, is caught and reported as false.
     */
    public static boolean openNativeLink(String url, Context currentContext) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getAuthority();
            if("cps".equals(host)) {
                currentContext.startActivity(AppIntentUtils.buildHomeIntentWithTab(currentContext, "cps"));
                return true;
            }
            boolean to_native = Boolean.valueOf(uri.getQueryParameter("to_native"));
            long article_id = Long.valueOf(uri.getQueryParameter("article_id"));
            String banner_id = uri.getQueryParameter("banner_id");
            // Both conditions must hold: to_native must be "true" in any case, and the id must be
            // positive, so article_id=0 falls through.
            if (to_native && article_id > 0) {
                ArticleDetailActivity_.builder(currentContext).articleId(article_id).originBannerId(banner_id).start();
                return true;
            }
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean openWeexUrl(String url, Context currentContext) {
        if (WeexInitializer.isCmsUrl(url) && isAndroidPageListed(url)) {
            WeexActivity.openWeex(url, currentContext);
            return true;
        }

        return false;
    }

    private static boolean isAndroidPageListed(String url) {
        ConfigManager configManager = ConfigManager.Companion.getInstance();
        JsonObject jsonObject = configManager.getConfigObject("mars-app", "cms");
        if (jsonObject != null) {
            // A missing "platform" key leaves platform null, which matches neither accepted value
            // and yields false.
            String platform = jsonObject.has("platform") ? jsonObject.get("platform").getAsString() : null;
            if ("Android".equals(platform) || "All".equals(platform)) {
                JsonArray jsonArray = jsonObject.getAsJsonArray("page");
                // Gson returns null for a missing "page" key, so a config with no page list, like
                // one with an empty list, enables every CMS URL; otherwise the URL must contain
                // one entry as a substring.
                if (jsonArray == null || jsonArray.size() == 0) {
                    return true;
                } else {
                    String item;
                    for (int i = 0; i < jsonArray.size(); i++) {
                        item = jsonArray.get(i).getAsString();
                        if (url.contains(item)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

}
