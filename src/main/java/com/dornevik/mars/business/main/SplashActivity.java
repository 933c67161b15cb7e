/*
 * Launch screen that waits for privacy consent, runs app initialisation, shows a splash ad and
 * then opens the home screen. When consent already exists, onCreate runs the GuideEvent handler at
 * once; otherwise PrivacyWelcomeActivity is started and this activity waits for that event. The
 * handler sets up push, web view and web cache, then calls initServices, after the auth callback
 * when a user is logged in. initServices starts remote services and the ad request. The end of the
 * ad, a tap on it, or a failed ad setup leads to openHome, which starts HomeActivity_ with a URI
 * and finishes this activity.
 */
package com.dornevik.mars.business.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.SplashAd;
import com.dornevik.mars.business.account.auth.AuthProvider;
import com.dornevik.mars.business.helper.UrlUtils;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.base.page.PageNameProvider;
import com.dornevik.mars.medium.event.AccessTokenInValidEvent;
import com.dornevik.mars.medium.event.CloseAppEvent;
import com.dornevik.mars.medium.event.GuideEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.http.url.UrlProvider;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.PackageUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.youzan.mobile.immersionbar.ImmersionBar;
import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWelcomeActivity;
import com.youzan.showad.AdManager;
import com.youzan.showad.callback.AdListener;
import com.youzan.showad.model.AdResponse;
import com.youzan.showad.model.StatusCode;

import java.util.HashMap;

/**
 * Splash Activity
 *
 */
public class SplashActivity extends BaseActivity implements PageNameProvider {

    /**
     * The splash and skip views are found in onCreate and handed to the ad request as its image
     * view and skip button.
     */
    ImageView splashImage;

    ImageView backgroundImage;

    Button skipButton;

    /**
     * Created in onCreate; openHome clears its pending posts before the activity finishes.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_launcher);

        splashImage = (ImageView) findViewById(R.id.splash_container);
        backgroundImage = (ImageView) findViewById(R.id.bg_launcher);
        skipButton = (Button) findViewById(R.id.btn_skip);

        handler = new Handler();

        // The key includes the version name, so each new version name gets a fresh first-open
        // flag.
        String firstOpenKey = String.format("%s_%s", "pref_key_first_open_app", PackageUtils.getVersionName());

        // The flag defaults to true and is written as false at once, so this block runs once per
        // version name.
        if (SharedPrefs.getDefault() != null && SharedPrefs.getDefault().getBoolean(firstOpenKey, true)) {
            SharedPrefs.getDefault().put(firstOpenKey, false);

            if (UserManager.isLoggedIn()) {
                // On that first launch, a logged-in user is logged out only when the version code
                // equals 18.
                if (PackageUtils.getVersionCode() == 18) {
                    MarsAppLike.get().logout();
                }
            }
        }

        // Without consent, PrivacyWelcomeActivity is started and this activity stays open; its
        // "allow" posts the GuideEvent. With consent given before, the same initialisation runs now.
        if (PrivacyPolicyManager.INSTANCE.isPrivacyAgreed(this)) {
            onEventMainThread(new GuideEvent());
        } else {
            Intent intent = new Intent(this, PrivacyWelcomeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onEventMainThread(LogoutEvent event) {

    }

    @Override
    public void onEventMainThread(AccessTokenInValidEvent event) {

    }


    /**
     * Runs the initialisation that depends on consent, and ignores a null event.
     */
    public void onEventMainThread(GuideEvent event) {

        if (event == null) {
            return;
        }
        MarsAppLike.get().initPushInThread();

        MarsAppLike.get().initWebview();

        MarsAppLike.get().initWebCache();

        // A logged-in user's initServices waits for UserManager's auth callback; without a login
        // it runs at once.
        if (UserManager.isLoggedIn()) {
            UserManager.addListener(new AuthProvider.AuthCallback() {
                @Override
                public void onComplete() {

                    initServices();
                }
            });
        } else {
            initServices();
        }
    }

    public void onEventMainThread(CloseAppEvent event) {
        if (event == null) {
            return;
        }
        SplashActivity.this.finish();
    }

    private void initServices() {
        // Starts with the spider config fetch on the application context.
        AppApi.fetchSpiderConfig(getApplicationContext());
        try {
            // If Weex setup throws, the message is logged and a single retry is posted 1000 ms
            // later; nothing catches an exception from that retry.
            MarsAppLike.get().initWeex();
        } catch (Exception e) {
            LogUtils.logDebug(tag, e.getMessage());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MarsAppLike.get().initWeex();
                }
            }, 1000);
        }

        MarsAppLike.get().setCookieSession();

        MarsAppLike.get().initIMSDK();


        // When ad setup fails, home opens after 1000 ms with no redirect, so startup does not stop
        // on the splash.
        if (!trySplashAd()) {
            LogUtils.logDebug(tag, "init() checkoutSplash false");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logLifecycle(null);
                }
            }, 1000);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * True means only that the ad request was set up without an exception, not that an ad will be
     * shown.
     */
    private boolean trySplashAd() {
        return loadSplashAd();
    }

    private boolean loadSplashAd() {
        final AdManager adManager = new AdManager(this);
        adManager.setDebugMode(MarsAppLike.isDebug());
        StatusCode statusCode = new StatusCode();
        statusCode.setErrorCode(1);
        adManager.setStatusCode(statusCode);

        adManager.setRetryInterval(Integer.valueOf(3000));
        adManager.setTimeout(Integer.valueOf(3500));
        adManager.setCacheDuration(Long.valueOf(350));

        try {

            // The initializer sets dataType to SplashAd, which the casts in the callbacks below
            // depend on.
            adManager.setCallback(new AdListener() {
                { dataType = SplashAd.class; }

                @Override
                public void adShowVisible(Object changeState) {
                    onAdVisible((SplashAd) changeState);
                }

                @Override
                public void returnImageData(Object object) {
                    onImageData((SplashAd) object);
                }


                @Override
                public void adShowEnd() {
                    LogUtils.logDebug(tag, "adShowEnd()");
                    // When the ad display ends, home opens with no redirect.
                    logLifecycle(null);
                }

                @Override
                public boolean interceptError() {
                    LogUtils.logDebug(tag, "interceptError()");
                    return true;
                }

                @Override
                public void returnImageDataError(AdResponse adResponse) {
                    LogUtils.logDebug(tag, "returnImageDataError()");

                    adManager.setLayout(8);
                    // A failed image fetch shows the launcher background drawable instead.
                    adManager.showWithImage(false, R.drawable.bg_launcher);
                }

                public void onImageData(SplashAd adResponse) {
                    LogUtils.logDebug(tag, "returnImageData()");
                    // With a non-empty list only the first entry's fileUrl is shown; a missing or
                    // empty list falls back to the logo drawable.
                    if (adResponse != null && adResponse.response != null && !adResponse.response.isEmpty()) {

                        LogUtils.logDebug(tag, "returnImageData() %s", JsonUtils.toJson(adResponse));

                        adManager.setLayout(8);
                        adManager.showWithText(true, adResponse.response.get(0).fileUrl);
                    } else {
                        adManager.setLayout(8);
                        adManager.showWithImage(false, R.drawable.logo);
                    }
                }

                public void onAdVisible(SplashAd response) {
                    LogUtils.logDebug(tag, "adShowVisible()");

                    try {
                        if (response != null && response.response != null && !response.response.isEmpty()) {

                            // Only a first entry whose configType is open_ads makes the splash
                            // clickable, with its config JSON parsed for the target URL.
                            if ("open_ads".equals(response.response.get(0).configType)) {

                                final SplashAd.AdUrl adUrl = JsonUtils.fromJson(response.response.get(0).config,
                                        SplashAd.AdUrl.class);

                                // banner_id is added only if the URL lacks it, and the random
                                // suffix tags each display differently.
                                final String bannerId = "open_page~ad_image~1" + "~" + CommonUtils.generateRandomId();

                                final String url = UrlUtils.appendParamIfAbsent(adUrl.url,
                                        "banner_id",
                                        bannerId);

                                final HashMap<String, String> extra = new HashMap<>();

                                // The display is tracked once, when the ad becomes visible, with
                                // empty extra parameters.
                                Tracker.trackEvent(getApplicationContext(),
                                        "enterpage", "display", extra,
                                        "open_page");

                                splashImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        final HashMap<String, String> params = new HashMap<>();

                                        Tracker.trackEvent(getApplicationContext(),
                                                "click_open_page",
                                                "click",
                                                params,
                                                "open_page");
                                        // A tap opens home with the ad URL as redirect and then
                                        // clears the ad.
                                        logLifecycle(url);
                                        adManager.clearAd();
                                    }
                                });
                            }
                        } else {
                            // With no ad entries the skip button is hidden.
                            skipButton.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A parse or tracking failure is logged, and the splash stays without a
                        // click handler.
                        LogUtils.logException(tag, e);
                    }
                }
            });
            final int width = ResourceUtil.getScreenWidth();
            final int height = ResourceUtil.getScreenHeight();

            // GET request to the config URL with no parameters, sized to the full screen.
            adManager.getRequest()
                    .setUrl(UrlProvider.getConfigUrl())
                    .setParams(new HashMap())
                    .setMethod("GET")
                    .setImageView(splashImage)
                    .setSkipButton(skipButton)
                    .setWidth(width)
                    .setHeight(height)
                    .show();

            return true;
        } catch (Exception e) {
            LogUtils.logException(tag, e);
            return false;
        }

    }

    private void logLifecycle(String url) {
        openHome(url);
    }

    @Override
    protected void setupStatusBar() {
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
    }

    /**
     * Without a redirect, the launch intent's data URI is passed on unchanged, or null when there
     * is none. With one, a URI with the home authority carries redirect and mars_refer as query
     * parameters.
     */
    private void openHome(String redirectUrl) {
        final Intent intent = getIntent();

        Uri uri = intent != null ? intent.getData() : null;

        if (StringUtil.isAllNotEmpty(redirectUrl)) {

            final Uri.Builder builder = new Uri.Builder();
            builder.scheme("youzanmars")
                    .authority("home")
                    .appendQueryParameter("redirect", redirectUrl)
                    .appendQueryParameter("mars_refer", getSchemeUrl());

            uri = builder.build();
        }

        android.content.Intent nextIntent = new Intent(this, HomeActivity_.class);
        // CLEAR_TOP brings back an existing home instance and drops the activities above it.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nextIntent.setData(uri);
        startActivity(nextIntent);
        // Removes pending posts such as the delayed fallback openHome or the Weex retry, so home
        // is not opened a second time after the splash finishes.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public String getPageName() {
        return "launcher";
    }
}
