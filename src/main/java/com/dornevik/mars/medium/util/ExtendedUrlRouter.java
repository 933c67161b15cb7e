/*
 * Decides which screen opens a URL by trying handlers in a fixed order: an in-app native link (a
 * "cps" authority or an article id flagged for native display), a Flutter route, a Weex page, and
 * finally a web view or the goods detail screen. Each handler returns true once it has handled the
 * URL, which stops the chain, so earlier handlers win when a URL matches several. Weex pages open
 * for Mars URLs, or for CMS URLs that the remote "mars-app"/"cms" config enables for Android. The
 * goods and web-page variants differ in which handlers they skip and in the extras passed to the
 * final screen.
 */
package com.dornevik.mars.medium.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.dornevik.mars.business.found.ui.ArticleDetailActivity_;
import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.activity.SimpleWebViewActivity_;
import com.dornevik.mars.medium.base.activity.WeexActivity;
import com.dornevik.mars.medium.weex.WeexInitializer;
import com.youzan.mobile.config.ConfigManager;
import com.youzan.mobile.marsflutter.FlutterMarsActivity;
import com.youzan.mobile.marsflutter.FlutterRouter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendedUrlRouter {

    /**
     * Returns false when no handler matches and either the context is null or the URL is empty.
     */
    public static boolean openUrl(String url, Context currentContext) {

        if (openNativeLink(url, currentContext)) {
            return true;
        }
        if (openFlutterUrl(url, currentContext)) {
            return true;
        }
        if (openWeexUrl(url, currentContext)) {
            return true;
        }
        if (currentContext != null && StringUtil.isAllNotEmpty(url)) {
            SimpleWebViewActivity_.intentBuilder(currentContext).url(url).start();
            return true;
        }
        return false;
    }

    /**
     * Same chain as openUrl, but the fallback is the goods detail screen instead of the generic
     * web view.
     */
    public static boolean openGoodsPage(String url, Context currentContext) {

        if (openNativeLink(url, currentContext)) {
            return true;
        }
        if (openFlutterUrl(url, currentContext)) {
            return true;
        }
        if (openWeexUrl(url, currentContext)) {
            return true;
        }
        if (currentContext != null && StringUtil.isAllNotEmpty(url)) {
            GoodsDetailsActivity_.intent(currentContext).url(url).start();
            return true;
        }
        return false;
    }

    public static boolean openGoodsUrl(String url, Context currentContext) {
        return openGoodsPage(url, currentContext);
    }

    /**
     * Skips the Flutter check and forwards extra as the banner id of the goods detail screen.
     */
    public static boolean openGoodsUrlWithExtra(String url, String extra, Context currentContext) {
        if (openNativeLink(url, currentContext)) {
            return true;
        }
        if (openWeexUrl(url, currentContext)) {
            return true;
        }
        if (currentContext != null && StringUtil.isAllNotEmpty(url)) {
            GoodsDetailsActivity_.intent(currentContext).url(url).bannerId(extra).start();
            return true;
        }
        return false;
    }

    private static SimpleWebViewActivity_.IntentBuilder_ buildWebViewRequest(Context  currentContext, String title, String url, String referString, String openBy, boolean disableRefresh){
        return SimpleWebViewActivity_.intentBuilder(currentContext)
                .setTitle(title).url(url)
                .setRefer(referString).setDisableRefresh(disableRefresh)
                .setOpenBy(openBy);
    }

    /**
     * Checks URL and context first, then tries native links and Weex (no Flutter) before falling
     * back to a web view that carries the title, referrer, opener and refresh flag; returns true
     * whenever both inputs are valid.
     */
    public static boolean openWebPage(Context currentContext, String title, String url, String referString, String openBy, boolean disableRefresh) {
        if (!StringUtil.isEmpty(url) && currentContext != null) {
            if (openNativeLink(url, currentContext)) {
                return true;
            }
            if (openWeexUrl(url, currentContext)) {
                return true;
            }
            buildWebViewRequest(currentContext, title, url, referString, openBy, disableRefresh).start();
            return true;
        }
        return false;
    }

    /**
     * Opens the goods detail screen directly, without the native, Flutter or Weex checks.
     */
    public static boolean openGoodsPage(Context currentContext, String title, String url, String referString, String openBy, boolean disableRefresh) {
        if (!StringUtil.isEmpty(url) && currentContext != null) {
            buildGoodsRequest(currentContext, title, url, referString, openBy, disableRefresh).start();
            return true;
        }
        return false;
    }

    /**
     * Like the overload above, but starts for a result with requestCode so the caller receives it
     * in onActivityResult; refresh stays enabled.
     */
    public static boolean openGoodsPage(Context currentContext, String title, String url, String referString, String openBy, int requestCode) {
        if (!StringUtil.isEmpty(url) && currentContext != null) {
            buildGoodsRequest(currentContext, title, url, referString, openBy, false).startForResult(requestCode);
            return true;
        }
        return false;
    }

    private static GoodsDetailsActivity_.IntentBuilder buildGoodsRequest(Context  currentContext, String title, String url, String referString, String openBy, boolean disableRefresh){
        return GoodsDetailsActivity_.intent(currentContext)
                .title(title).url(url)
                .refer(referString).disableRefresh(disableRefresh)
                .openBy(openBy);
    }

    /**
     * Any exception, including a null context on the "cps" path, is caught and reported as no
     * match, letting the chain move on.
     */
    private static boolean openNativeLink(String url, Context currentContext) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getAuthority();
            if("cps".equals(host)) {
                currentContext.startActivity(AppIntentUtils.buildHomeIntentWithTab(currentContext, "cps"));
                return true;
            }
            // Boolean.valueOf yields true only for "true" in any letter case, and false when the
            // parameter is absent.
            boolean to_native = Boolean.valueOf(uri.getQueryParameter("to_native"));
            // A missing article_id makes Long.valueOf throw NumberFormatException, which the catch
            // turns into false; for example ?to_native=true&article_id=42 opens article 42, while
            // ?to_native=true alone does not.
            long article_id = Long.valueOf(uri.getQueryParameter("article_id"));
            String banner_id = uri.getQueryParameter("banner_id");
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

    /**
     * CMS URLs must also pass the remote page list; Mars URLs open in Weex without that check.
     */
    public static boolean openWeexUrl(String url, Context currentContext) {
        if (WeexInitializer.isCmsUrl(url) && isAndroidPageListed(url)) {
            WeexActivity.openWeex(url, currentContext);
            return true;
        }

        if (WeexInitializer.isMarsUrl(url)) {
            WeexActivity.openWeex(url, currentContext);
            return true;
        }

        return false;
    }

    /**
     * The Flutter screen receives the route, the user's avatar and access token, and the status
     * bar height in dp; for example 72 px at density 3.0 gives 24.0.
     */
    public static boolean openFlutterUrl(String url, Context currentContext) {
        if (FlutterRouter.isFlutterRoute(url)) {
            Intent intent = new Intent(currentContext, FlutterMarsActivity.class);
            intent.putExtra("route", url);
            intent.putExtra("logo", UserManager.getUser().avatar);
            intent.putExtra("access_token", UserManager.getAccessToken());
            intent.putExtra("statusHigh", (double) ResourceUtil.getStatusBarHeight() / ResourceUtil.getResources().getDisplayMetrics().density);
            currentContext.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Reads the "cms" entry of the "mars-app" config as a JSON string. Returns true when
     * "platform" is "Android" or "All" and the "page" array is empty, or when the URL contains any
     * listed item as a substring (page ["/shop/"] matches ".../shop/1"). A missing "platform" or
     * "page" key throws JSONException, which is caught and yields false, as does any other
     * platform value.
     */
    private static boolean isAndroidPageListed(String url) {
        ConfigManager configManager = ConfigManager.Companion.getInstance();
        JsonElement jsonElement = configManager.getConfigValue("mars-app", "cms");
        if (jsonElement == null) {
            return false;
        }
        String jsonElementString = jsonElement.getAsString();
        try {
            JSONObject jsonObject = new JSONObject(jsonElementString);
            if (jsonObject != null) {
                String platform = jsonObject.get("platform").toString();
                if ("Android".equals(platform) || "All".equals(platform)) {
                    JSONArray jsonArray = jsonObject.getJSONArray("page");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        return true;
                    } else {
                        String item;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            item = jsonArray.get(i).toString();
                            if (url.contains(item)) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
