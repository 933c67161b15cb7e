/*
 * Shows a URL in a SimpleWebViewFragment inside frag_container. The static open overloads route
 * through ExtendedUrlRouter, and the url, title, refer, openBy, bannerId and disableRefresh fields
 * must be filled before onCreate runs, as SimpleWebViewActivity_ does. onCreate appends the banner
 * id, falls back to the intent data URI and, for URLs containing both "goods" and "alias", first
 * asks GoodsDetailsService whether the item is valid. A valid item shows the URL; anything else
 * shows a fixed fallback page. Back presses go to the fragment first.
 */
package com.dornevik.mars.medium.base.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.remote.GoodsDetailCheckResponse;
import com.dornevik.mars.business.goodsDetails.remote.GoodsDetailsService;
import com.dornevik.mars.medium.browser.fragment.SimpleWebViewFragment;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * web 入口activity。
 */
public class UrlActivity extends BaseActivity {

    /**
     * Package-private so a subclass in this package can fill them from intent extras before
     * onCreate.
     */
    String url;
    String title;
    String refer;
    String openBy;
    String bannerId;
    boolean disableRefresh;

    private SimpleWebViewFragment fragment = null;
    /**
     * Once set, it stays true for the rest of this instance and changes how back is handled.
     */
    private boolean stateSaved = false;   // 是否已保存状态

    public static void open(Context context, String url) {
        // Missing arguments default to empty strings. Note that the five-argument form takes
        // openBy before url.
        open(context, url, "");
    }

    public static void open(Context context, String url, String title) {
        open(context, "", url, title, "");
    }

    public static void open(Context context, String openBy, String url, String title) {
        open(context, openBy, url, title, "");
    }

    public static void open(Context context, String openBy, String url, String title,
                            String refer) {
        ExtendedUrlRouter.openWebPage(context, title, url, refer, openBy, false);
    }

    public static void open(Context context, String url, String title, boolean disableRefresh) {
        // Unlike the other overloads, this one passes null for refer and openBy instead of "".
        ExtendedUrlRouter.openWebPage(context, title, url, null, null, disableRefresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug(tag, "open url %s %s ", url, bannerId);
        setTitle(title);
        // Must run before isGoodsUrl, since it may fill url from the intent data.
        appendBannerId();

        if (isGoodsUrl()) {
            verifyGoodsDetail();
        } else {
            showWebFragment();
        }
    }

    private void verifyGoodsDetail() {
        GoodsDetailsService apiService;
        String alias = extractAlias();
        // With no alias value, verification is skipped and the URL is shown as is.
        if (TextUtils.isEmpty(alias)) {
            showWebFragment();
            return;
        }
        // Logged-in users query through the authenticated service, others through the guest
        // service.
        if (UserManager.isLoggedIn()) {
            apiService = com.youzan.mobile.remote.ServiceFactory.createAuthService(GoodsDetailsService.class);
        } else {
            apiService = com.youzan.mobile.remote.ServiceFactory.createGuestService(GoodsDetailsService.class);
        }
        // The callback arrives later; showWebFragment checks isFinishing, so a page closed in the
        // meantime gets no fragment.
        apiService.checkGoodsDetail("1", alias)
                .enqueue(new Callback<GoodsDetailCheckResponse>() {
                    @Override
                    public void onResponse(Call<GoodsDetailCheckResponse> call, Response<GoodsDetailCheckResponse> response) {
                        // A null body, a null inner response, valid == false or a network failure
                        // all lead to the same fallback, type 2.
                        if (response.body() == null || response.body().response == null) {
                            loadFallbackUrl(2);
                        } else if (!response.body().response.valid) {
                            loadFallbackUrl(2);
                        } else {
                            showWebFragment();
                        }
                    }

                    @Override
                    public void onFailure(Call<GoodsDetailCheckResponse> call, Throwable t) {
                        loadFallbackUrl(2);
                    }
                });
    }

    private String extractAlias() {
        String regex = "alias=([^&]*)";
        String alias = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            alias = matcher.group(1);
        } else {
            alias = "";
        }
        return alias;
    }

    /**
     * 加载占位页面
     */
    private void loadFallbackUrl(int errType) {
        // Type 2 picks the type=shop fallback URL; any other value picks type=all. The fallback is
        // then shown without verification.
        if (errType == 2) {
            url = "https://mall.example/v3/goods/empty?alias=1y5auwsd37hv0&type=shop";
        } else {
            url = "https://mall.example/v3/goods/empty?alias=1y5auwsd37hv0&type=all";
        }
        showWebFragment();
    }

    private boolean isGoodsUrl() {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("goods") && url.contains("alias");
    }

    private void appendBannerId() {
        if (StringUtil.isAllNotEmpty(bannerId)) {
            try {
                if (StringUtil.isEmpty(Uri.parse(url).getQuery())) {
                    url = String.format("%s?banner_id=%s", url, bannerId);
                } else {
                    url = String.format("%s&banner_id=%s", url, bannerId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = getIntent();
        if (null != intent && null != intent.getData()) {
            // The intent data URI is used only when no url extra was given, for example when the
            // page is opened through a link.
            if (TextUtils.isEmpty(url)) {
                String stringUrl = intent.getDataString();
                if (!TextUtils.isEmpty(stringUrl)) {
                    url = stringUrl;
                }
            }
        }
    }

    private void showWebFragment() {
        // Guards against late network callbacks after the activity has started finishing.
        if (isFinishing()) {
            return;
        }

        fragment = SimpleWebViewFragment.newInstance(url, refer, openBy);
        fragment.trackShareClick(title);
        // disableRefresh is inverted: true turns swipe-to-refresh off.
        fragment.setSwipeRefreshEnable(!disableRefresh);
        android.support.v4.app
                .FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeFragment();
    }

    private void resumeFragment() {
        if (fragment != null && fragment.isAdded()) {
            fragment.onFragmentVisibleHint(true);
            // Re-applied on every resume so the fragment keeps the refresh setting.
            fragment.setSwipeRefreshEnable(!disableRefresh);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fragment != null && fragment.isAdded()) {
            fragment.onFragmentVisibleHint(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public void onBackPressed() {
        // A true return means the fragment handled the back press, so the activity stays open.
        if (fragment != null && fragment.onInterrupterBackPress()) {
            return;
        }

        // After state has been saved, finish() closes the page directly instead of the default
        // back handling, which goes through the FragmentManager.
        if (stateSaved) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does not call super, and forwards every request code to the fragment in frag_container.
        Fragment fragmentCurrent = getSupportFragmentManager().findFragmentById(R.id.frag_container);
        if (fragmentCurrent != null) {
            fragmentCurrent.onActivityResult(requestCode, resultCode, data);
        }
    }
}
