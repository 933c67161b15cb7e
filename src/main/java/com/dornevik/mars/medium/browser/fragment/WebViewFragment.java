/*
 * Embeds an X5 web view in a fragment and connects it to app services. initWebView builds the view
 * and loads the origin URL with optional Referer_Page and Event headers, and the web view client
 * passes each navigation through payment, third-party scheme, phone and native-page interceptors
 * before the page is allowed to load. JavaScript bridge handlers and event-bus subscribers let
 * page script and app events trigger reloads, login or logout, card-package requests and delivery
 * of payment results. On low memory the view can be saved to a bundle and destroyed, then rebuilt
 * from that bundle in onResume, where page handlers are registered again. File uploads go through
 * a pick-image dialog and come back through onActivityResult to whichever chooser callback is
 * pending.
 */
package com.dornevik.mars.medium.browser.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.auth.AuthProvider;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.helper.UrlEventHandler;
import com.dornevik.mars.business.user.PickImageDialogFragment;
import com.dornevik.mars.business.user.PickImageDialogFragment_;
import com.dornevik.mars.commonkit.thread.ThreadUtils;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.browser.jsbridge.JsSubscriberRegistry;
import com.dornevik.mars.medium.browser.jsbridge.subscriber.GsonSubscriber;
import com.dornevik.mars.medium.browser.webview.MarsWebView;
import com.dornevik.mars.medium.browser.webview.KdtUnionChecker;
import com.dornevik.mars.medium.browser.webview.WebViewConfigurator;
import com.dornevik.mars.medium.util.AppIntentUtils;
import com.dornevik.mars.medium.util.AppPrefs;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.FileUtils;
import com.dornevik.mars.medium.util.JsBridgeUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.SchemeLauncher;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.dornevik.mars.medium.event.LoginEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.event.WXAppPayEvent;
import com.dornevik.mars.medium.event.WXAppPayResultEvent;
import com.dornevik.mars.medium.event.WXReqFinishEvent;
import com.dornevik.mars.medium.event.WebPageCloseEvent;
import com.dornevik.mars.medium.event.WebRefreshEvent;
import com.dornevik.mars.medium.view.NetworkErrorView;
import com.dornevik.mars.medium.view.NetworkErrorView_;
import com.dornevik.mars.medium.view.SuperSwipeRefreshLayout;
import com.dornevik.mars.medium.view.SwipeHeaderView;
import com.dornevik.mars.medium.view.SwipeHeaderView_;
import com.tencent.mm.opensdk.modelbiz.AddCardToWXCardPackage;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.jsbridge.param.JsParamValue;
import com.youzan.jsbridge.handler.JsMethodHandler;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.mobile.config.ConfigManager;
import com.youzan.mobile.growinganalytics.Tracker;
import com.youzan.mobile.zanpermissions.DialogResultListener;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.PermissionChecker;
import com.youzan.x5web.X5WebCallbackInfo;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@Keep
public abstract class WebViewFragment extends BaseFragment implements PermissionCallbacks {
    /**
     * Values sent as the Event header on loads. reload picks EVENT_LOAD_BY_USER or
     * EVENT_LOAD_BY_APP, and EVENT_REFRESH is compared with the KEY_EVENT extra of a REQUEST_CODE
     * result.
     */
    public static final String EVENT_WEB_OPEN = "evt_web_open";
    public static final String EVENT_PUSH_OPEN = "evt_push_open";
    public static final String EVENT_REFRESH = "evt_refresh";
    public static final String EVENT_LOAD_BY_USER = "evt_load_by_user";
    public static final String EVENT_LOAD_BY_APP = "evt_load_by_app";
    /**
     * A child activity started with this code must finish with RESULT_OK and KEY_EVENT set to
     * EVENT_REFRESH for onActivityResult to reload the page.
     */
    public final static int REQUEST_CODE = 10001;
    public final static String KEY_EVENT = "key_event";
    /**
     * Keys in the arguments and saved state: the origin URL, the event sent with the first load,
     * and the referer page sent as a header on every load.
     */
    protected static final String BUNDLE_STATE_URL = "STATE_URL";
    protected static final String BUNDLE_OPEN_EVT = "OPEN_EVT";
    protected static final String BUNDLE_REFERER = "REFERER_PAGE";
    /**
     * The three upload request codes are handed to the pick dialog; onActivityResult uses them to
     * decide where the chosen URI comes from.
     */
    private static final int REQUEST_CODE_FOR_PICK_IMG = 0x0b; //文件选择code
    private static final int REQUEST_CODE_FOR_TAKE_PHOTO = 0x0a;//文件拍照code
    private static final int REQUEST_CODE_FOR_VIDEO_RECORD = 0x0c;//录像code
    /**
     * The camera/storage request and the location request share this code, and both results reach
     * onRequestPermissionsResult.
     */
    private static final int RC_REQUEST_PERMISSION = 20;
    /**
     * Matches, case-insensitively, http, https and file URLs, inline, data, about and javascript
     * URIs, and any string with a colon followed later by an at-sign. startActivityForUrl refuses
     * to launch these as intents, so the web view loads them itself.
     */
    private static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)" + "((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))"
                    + "(.*)");
    /**
     * Filled from AppPrefs by handleAliPay the first time it runs with an empty order number;
     * after that the pair stays in these fields.
     */
    public String groupOrderNo;
    public String returnUrl;
    /**
     * Optional hooks run from onPageFinished and onPageStarted of the web view client.
     */
    protected PageFinishedCallback mPageFinishedLocalCallback;
    protected PageStartedCallback mPageStartedLocalCallback;
    private boolean mPermissionConfirmDialogHasShown = false;
    /**
     * Pending chooser callbacks. When both are set, onActivityResult answers mUploadFileCallback
     * and leaves the array callback untouched.
     */
    private ValueCallback<Uri> mUploadFileCallback; //webview上传文件回调
    private ValueCallback<Uri[]> mFilePathCallback; //android 5.0以上上传文件回调
    /**
     * Transaction id of the last card-package request; a WXReqFinishEvent carrying the same id
     * triggers the finish script.
     */
    private String mWxRequestTransation = "";
    private boolean mShowWebViewTitle = true;
    /**
     * When true, the web view is destroyed on low memory while the fragment is paused or hidden.
     */
    private boolean mAutoReleaseWebView = true;
    /**
     * True from onResume until onPause; onLowMemory releases the view only when this is false.
     */
    private boolean mIsVisible = false;
    /**
     * Set by onReceivedError and cleared by onPageStarted, so the error view stays up through the
     * onPageFinished that follows a failure.
     */
    private boolean mIsLastRequestError = false;
    private SuperSwipeRefreshLayout mSwipeRefreshLayout;
    private ViewGroup mWebViewContainer;
    private NetworkErrorView mNetworkErrorView;
    private ProgressBar mProgressBar;
    private MarsWebView mMarsWebView;
    private String mOriginUrl;
    private String mCurrentUrl;
    /**
     * Saved web view state. Once non-null, initWebView restores from it instead of loading the
     * origin URL, and onPause stops saving state.
     */
    private Bundle mWebViewBundle;
    /**
     * Name of the page callback for a pending pay result; postWXAppPayResult runs it on the next
     * onResume and then clears it.
     */
    private String mWXAppPayCallback = null;
    /**
     * Call result stays 2 until a pay result event arrives, then becomes 0 or 1; the raw code
     * stays -1 until then.
     */
    private int mWXAppCallResultCode = 2;
    private int mWXAppResultCode = -1;
    private EditText mDebugUrlEditor;
    /**
     * Path of the photo file reported by the pick dialog, turned into a URI in onActivityResult.
     */
    private String fileName;//拍照产生的文件名
    private String mWebPageName;
    /**
     * Set to the start time in onPageStarted and zeroed in onReceivedError.
     */
    private long mLastRequestTime = 0;
    //页面加载开始时间
    private long startTime;
    //页面加载结束时间
    private long finishTime;

    @Override
    public String getPageName() {
        return "web";
    }

    @Override
    public String getPageUri() {
        // getCurrentPageUrl returns an empty string when the web view has been released, which
        // also falls back to the app URI here.
        String url = getCurrentPageUrl();
        if (StringUtil.isEmpty(url)) {
            url = "shopmars://web";
        }

        return url;
    }

    @Override
    public void onAttach(final Activity activity) {
        // The subscription lasts until onDestroy, so the onEventMainThread handlers keep receiving
        // events while the web view itself is released.
        super.onAttach(activity);
        EventBusUtils.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(ResourceUtil.getString(R.string.loading));

        // Arguments take precedence: when arguments exist, their URL replaces the saved one even
        // if the argument is missing, and the result is kept only when non-empty.
        String originalUrl = "";
        if (savedInstanceState != null) {
            originalUrl = savedInstanceState.getString(BUNDLE_STATE_URL);
        }

        if (getArguments() != null) {
            originalUrl = getArguments().getString(BUNDLE_STATE_URL);
        }

        if (StringUtil.isAllNotEmpty(originalUrl)) {
            setOriginUrl(originalUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //应该在fragment创建webview的view，如果没有子类对该方法的覆盖，保持原有行为
        View rootView = inflateRootView(inflater, container);

        // Subclasses can supply a root view through inflateRootView; null falls back to the
        // default layout.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        }
        // The debug URL editor starts hidden; when shown, pressing Done loads the typed text. A
        // null pointer from a layout lacking these views is logged rather than thrown.
        try {
            mWebViewContainer = (ViewGroup) rootView.findViewById(R.id.webview_container);
            mDebugUrlEditor = (EditText) rootView.findViewById(R.id.input_editor);
            ViewUtils.setViewsVisible(false, mDebugUrlEditor);
            mDebugUrlEditor.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        loadUrl(mDebugUrlEditor.getText().toString());
                        return true;
                    }

                    return false;
                }
            });
        } catch (NullPointerException npe) {
            LogUtils.logException(TAG, npe);
        }

        // Pulling down reloads with the user event; a layout without the swipe view just logs the
        // exception.
        try {
            mSwipeRefreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
            SwipeHeaderView headerView = SwipeHeaderView_.build(getActivity());
            mSwipeRefreshLayout.setHeaderView(headerView);
            mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
                @Override
                public void onRefresh() {
                    reload(true);
                }

                @Override
                public void onPullDistance(int distance) {

                }

                @Override
                public void onPullEnable(boolean enable) {

                }
            });
        } catch (NullPointerException npe) {
            LogUtils.logException(TAG, npe);
        }

        // The open event from the arguments is sent as the Event header with the first load only.
        String initOpenEvt = "";
        if (null != getArguments()) {
            initOpenEvt = getArguments().getString(BUNDLE_OPEN_EVT);
        }
        // initWebView adds the web view to mWebViewContainer, so the container lookup above has to
        // happen first.
        initWebView(initOpenEvt);

        // Retry clears the web view's state before reloading, counted as a user action.
        mNetworkErrorView = NetworkErrorView_.builder(getActivity()).setRetryListener(new NetworkErrorView.RetryListener() {
            @Override
            public void onRetry() {
                if (null != mMarsWebView) {
                    mMarsWebView.resetState();
                    reload(true);
                }
            }
        });

        // The error view stays hidden until onReceivedError. initWebView ran while this view was
        // still null, so it is added to the container here.
        mNetworkErrorView.setVisibility(View.GONE);
        mWebViewContainer.addView(mNetworkErrorView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page handlers attach to the current web view instance, so onResume calls this again
        // after the view has been rebuilt.
        registerPageHandlers();
    }

    /**
     * Registers three bridge calls on the current web view: turnOffPullDownRefresh,
     * refreshSessionId and writeOff. Does nothing when the view has been released.
     */
    protected void registerPageHandlers() {
        final MarsWebView webView = getWebView();
        if (webView == null) {
            return;
        }

        // Stops the spinner and disables pulling. The scroll callback from initWebView enables the
        // layout again when the page is scrolled back to the top.
        webView.getJsBridgeManager().addSubscriber(new GsonSubscriber() {
            @Override
            public String getName() {
                return "turnOffPullDownRefresh";
            }

            @Override
            public void handle(WebView webView, JsMethodCompat methodCompat, X5WebCallbackInfo msg) {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        webView.getJsBridgeManager().registerHandler(new JsMethodHandler() {
            @Override
            public String getName() {
                return "refreshSessionId";
            }

            @Override
            public void handle(JsMethod jsMethod) {
                // 重置刷新cookies状态
                if (UserManager.isLoggedIn()) {
                    showProgressBar();
                    UserManager.refreshSessionId(new AuthProvider.AuthCallback() {
                        @Override
                        public void onComplete() {
                            MarsAppLike.get().setCookieSession();
                            if (StringUtil.isAllNotEmpty(mOriginUrl)) {
                                LogUtils.logDebug("TAG_COOKIES", "onRefreshFinish session cookies present in shop host:" + !TextUtils.isEmpty(CookieManager.getInstance().getCookie(mOriginUrl)));
                            }
                            reload(false);
                            hideProgressBar();
                        }
                    });
                } else {
                    ToLoginActivity_.builder(getContext()).start();
                }
            }
        });
        webView.getJsBridgeManager().registerHandler(new JsMethodHandler() {
            @Override
            public String getName() {
                return "writeOff";
            }

            @Override
            public void handle(JsMethod jsMethod) {
                // Only a logged-in user is logged out; LogoutEvent lets other screens react before
                // the host activity finishes.
                if (UserManager.isLoggedIn()) {
                    MarsAppLike.get().logout();
                    hideProgressBar();
                    EventBusUtils.post(new LogoutEvent());
                    getActivity().finish();
                }

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the origin URL, not the current one, so a recreated fragment starts again from the
        // origin page.
        outState.putString(BUNDLE_STATE_URL, getOriginUrl());
    }

    public void onEventMainThread(WXReqFinishEvent wxReqFinishEvent) {
        //订单卡券
        if (StringUtil.isEqual(mWxRequestTransation, wxReqFinishEvent.transaction)) {
            String js = JsBridgeUtils.getWxAddToCardFinishScript();
            loadJs(js);
        }
    }

    public void onEventMainThread(WXAppPayResultEvent wxAppPayResultEvent) {
        // A raw code of 0 maps to call result 0 and any other code to 1, e.g. -2 stores 1 and -2.
        // Both reach the page later through postWXAppPayResult.
        int callResultCode = 0;
        if (wxAppPayResultEvent.getReusltCode() == 0) {
            callResultCode = 0;
        } else {
            callResultCode = 1;
        }

        mWXAppResultCode = wxAppPayResultEvent.getReusltCode();
        mWXAppCallResultCode = callResultCode;
    }

    public void onEventMainThread(WebPageCloseEvent webPageCloseEvent) {
        // Any page-close event reloads this page as an app event.
        reload(false);
    }

    public void onEventMainThread(WebRefreshEvent webRefreshEventClass) {
        // Reloads only when the event names the page registered through the setPageName bridge
        // call.
        if (webRefreshEventClass.isRightPage(this.mWebPageName)) {
            reload(false);
        }
    }

    public void onEventMainThread(WXAppPayEvent wxAppPayEventClass) {
        // An empty callback leaves any earlier stored callback in place.
        if (StringUtil.isAllNotEmpty(wxAppPayEventClass.getCallback())) {
            mWXAppPayCallback = wxAppPayEventClass.getCallback();
        }
    }

    public void onEventMainThread(LoginEvent loginEvent) {
        LogUtils.logDebug(TAG, "LoginEvent");
        // Tells the page the user info is ready and updates the user agent. The reload is posted
        // to the main thread, so it runs after this handler returns.
        if (UserManager.isAccountAvailable()) {
            String js = JsBridgeUtils.getUserInfoReadyScript();
            LogUtils.logDebug(TAG, "LoginEvent js %s", js);
            if (getWebView() != null) {
                loadJs(js);
                WebViewConfigurator.setupUserAgent(getWebView().getSettings());

                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        reload(true);
                    }
                });
            }
        }
    }

    public void onEventMainThread(LogoutEvent logoutEvent) {
        if (getWebView() != null) {
            // Rebuilds the user agent, which likely carries login state, now that the user has
            // logged out.
            WebViewConfigurator.setupUserAgent(getWebView().getSettings());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsVisible = true;

        // initWebView does nothing when a view exists. When the view was released, it is rebuilt,
        // restored from the saved bundle, and its page handlers are registered again.
        boolean webViewReleased = mMarsWebView == null;
        initWebView(EVENT_LOAD_BY_APP);
        if (webViewReleased) {
            registerPageHandlers();
        }
        // On union pages, a missing login is reported to the page through the failure script.
        if (KdtUnionChecker.isKdtUnionUrl(getCurrentPageUrl())) {
            LogUtils.logDebug(TAG, "onResume() in union web");
            if (!UserManager.isLoggedIn()) {
                String js = JsBridgeUtils.getUserInfoFailScript();
                LogUtils.logDebug(TAG, "onResume() js %s", js);
                mMarsWebView.loadUrl(js);
            }
        }

        postWXAppPayResult();
    }

    private void postWXAppPayResult() {
        // Sends call result, raw result and callback name to the page once, then clears the
        // callback so the next resume does not repeat it.
        if (StringUtil.isAllNotEmpty(mWXAppPayCallback)) {
            String js = JsBridgeUtils.getCallbackScript(mWXAppCallResultCode, mWXAppResultCode, mWXAppPayCallback, "");
            loadJs(js);
            mWXAppPayCallback = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsVisible = false;
        // State is saved only when no bundle exists yet. The view is released here only when
        // auto-release is on and the app reports low memory.
        if (null == mWebViewBundle) {
            mWebViewBundle = new Bundle();
            mMarsWebView.saveState(mWebViewBundle);

            if (mAutoReleaseWebView && MarsAppLike.get().isLowMemory()) {
                releaseWebView();
            }
        }
    }

    @Override
    public void onLowMemory() {
        LogUtils.logDebug(TAG, "onLowMemory");
        // Only a hidden fragment releases its view. The state is saved first so onResume can
        // restore the page.
        if (mAutoReleaseWebView && !mIsVisible) {
            if (mMarsWebView != null) {
                mWebViewBundle = new Bundle();
                mMarsWebView.saveState(mWebViewBundle);
            }
            releaseWebView();

        }
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering comes first so no event handler touches the web view after it is
        // destroyed.
        EventBusUtils.unregister(this);
        releaseWebView();
    }

    public void setSwipeRefreshEnable(boolean enable) {
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }

    /**
     * 低内存且webview不在前台时是否自动释放webview
     */
    public void setAutoReleaseWebView(boolean autoReleaseWebView) {
        mAutoReleaseWebView = autoReleaseWebView;
    }

    public void setPageFinishedLocalCallback(PageFinishedCallback callback) {
        mPageFinishedLocalCallback = callback;
    }

    protected boolean isForeground() {
        // Needs both the resume flag and the fragment's own visibility.
        return mIsVisible && isVisible();
    }

    public void switchShowWebViewTitle(boolean showWebViewTitle) {
        mShowWebViewTitle = showWebViewTitle;
    }

    protected void setOriginUrl(String originUrl) {
        mOriginUrl = originUrl;
    }

    /**
     * A 15-pixel horizontal bar is added to the container. After the first layout it moves to 10
     * pixels above the container's Y, then removes its listener so this runs once. A new bar is
     * added each time the web view is rebuilt.
     */
    private void initProgressBar() {
        mProgressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 15));
        Drawable drawable = ResourceUtil.getDrawable(R.drawable.drawable_horizontal_progress);
        mProgressBar.setProgressDrawable(drawable);
        mWebViewContainer.addView(mProgressBar);

        mProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mProgressBar.setY(mWebViewContainer.getY() - 10);
                mProgressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Returns at once when a view exists. Otherwise it builds the view, sets cookies, clients,
     * bridge subscribers and the marsJs interface, adds the view to the container, then restores
     * or loads the page and registers the bridge handlers.
     */
    private void initWebView(String initOpenEvt) {
        if (null != mMarsWebView) {
            return;
        }

        mMarsWebView = new MarsWebView(getActivity());
        mMarsWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are allowed from Lollipop on; flush writes the cookie store out.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mMarsWebView, true);
            CookieManager.getInstance().flush();
        }
        initWebChromeClient();
        initWebViewClient();

        // Shared subscribers are attached before any page loads, so the first page's script can
        // reach them.
        JsSubscriberRegistry.getInstance().registerSubscribers(mMarsWebView.getJsBridgeManager());

        mMarsWebView.addJavascriptInterface(new MarsJsInterface(), "marsJs");
        mWebViewContainer.addView(mMarsWebView);

        // Subclasses can claim a scroll first. Otherwise pulling is enabled only at the top, e.g.
        // t of 120 disables it and t of 0 enables it. On help-site pages it is always disabled.
        mMarsWebView.setOnScrollChangedCallback(new MarsWebView.ScrollChangedCallback() {
            @Override
            public void onScrolled(int l, int t) {
                if (onInterruptWebViewScroll(l, t)) {
                    return;
                }
                if (mSwipeRefreshLayout != null) {
                    boolean canSwipeRefresh = t <= 0;
                    if (canSwipeRefresh != mSwipeRefreshLayout.isEnabled()) {
                        mSwipeRefreshLayout.setEnabled(canSwipeRefresh);
                    }
                    if (getCurrentPageUrl().contains("https://help.shop.example/")){
                        mSwipeRefreshLayout.setEnabled(false);
                    }
                }
            }
        });
        //在部分 API 19 机型上关闭硬件加速
        if (Build.VERSION.SDK_INT == 19) {
            // The listed brands and models on API 19 render the web view in a software layer.
            if (StringUtil.isEqualIgnoreCase(Build.BRAND, "Xiaomi")
                    || StringUtil.isEqual(Build.MODEL, "vivo X5L")
                    || StringUtil.isEqual(Build.MODEL, "D816W")
                    || StringUtil.isEqual(Build.MODEL, "GT-I9500")
                    || StringUtil.isEqualIgnoreCase(Build.BRAND, "Meizu")
                    || StringUtil.isEqualIgnoreCase(Build.BRAND, "Huawei")
                    || StringUtil.isEqualIgnoreCase(Build.BRAND, "smartisan")
            ) {
                LogUtils.logDebug(TAG, "close hardware");
                mMarsWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        // A saved bundle restores history and position; without one, the origin URL loads with the
        // open event.
        if (null != mWebViewBundle) {
            mMarsWebView.restoreState(mWebViewBundle);
        } else {
            loadUrl(mMarsWebView, mOriginUrl, initOpenEvt);
        }

        // Builds one card item from the cardId and cardExt parameters. The transaction id is
        // "mars_" followed by the current millis and is kept for matching the WXReqFinishEvent.
        mMarsWebView.getJsBridgeManager().registerHandler(new JsMethodHandler() {
            @Override
            public String getName() {
                return "addToWXCardPackage";
            }

            @Override
            public void handle(JsMethod jsMethod) {
                LogUtils.logDebug(TAG, "onCall addToWXCardPackage");
                Map<String, JsParamValue> origParam = jsMethod.getParams();
                List<AddCardToWXCardPackage.WXCardItem> mAddCardList = null;
                if (origParam != null) {
                    mAddCardList = new ArrayList<>();
                    AddCardToWXCardPackage.WXCardItem addCardItem = new AddCardToWXCardPackage.WXCardItem();
                    addCardItem.cardId = origParam.get("cardId").getString();
                    addCardItem.cardExtMsg = origParam.get("cardExt").getString();
                    mAddCardList.add(addCardItem);

                    AddCardToWXCardPackage.Req addCardReq = new AddCardToWXCardPackage.Req();
                    addCardReq.cardArrary = mAddCardList;
                    addCardReq.transaction = String.format("mars_%s", System.currentTimeMillis());
                    mWxRequestTransation = addCardReq.transaction;
                    MarsAppLike.get().getWXApi().sendReq(addCardReq);
                }
            }
        });

        // The page name stored here decides which WebRefreshEvent reloads this fragment.
        mMarsWebView.getJsBridgeManager().registerHandler(new JsMethodHandler() {
            @Override
            public String getName() {
                return "setPageName";
            }

            @Override
            public void handle(JsMethod jsMethod) {
                LogUtils.logDebug(TAG, "onCall setPageName");
                Map<String, JsParamValue> origParam = jsMethod.getParams();
                if (origParam != null) {
                    mWebPageName = origParam.get("name").getString();
                }
            }
        });

        // The uri parameter is passed unchanged to UrlEventHandler.
        mMarsWebView.getJsBridgeManager().registerHandler(new JsMethodHandler() {
            @Override
            public String getName() {
                return "setAction";
            }

            @Override
            public void handle(JsMethod jsMethod) {
                LogUtils.logDebug(TAG, "onCall setAction");
                Map<String, JsParamValue> origParam = jsMethod.getParams();
                if (origParam != null) {
                    String eventUrl = origParam.get("uri").getString();
                    UrlEventHandler.handleEventUrl(eventUrl);
                }
            }
        });

        // releaseWebView clears the container's children, so a rebuild re-adds the progress bar
        // and, when it already exists, the error view.
        initProgressBar();
        if (mNetworkErrorView != null && mNetworkErrorView.getParent() == null) {
            mWebViewContainer.addView(mNetworkErrorView);
        }
    }

    private void releaseWebView() {
        // Removes every child of the container, including the progress bar and error view.
        // Destroying the view and nulling the field makes the next initWebView build a fresh one.
        LogUtils.logDebug("TAG_WEB", "releaseWebView url %s", getOriginUrl());
        mWebViewContainer.removeAllViews();
        if (null != mMarsWebView) {
            mMarsWebView.stopLoading();
            mMarsWebView.destroy();
            mMarsWebView = null;
        }
    }

    /**
     * Logs console errors, drives the progress bar, and answers both file chooser variants through
     * the pick-image dialog.
     */
    private void initWebChromeClient() {
        mMarsWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (null != consoleMessage
                        && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    LogUtils.logError(TAG, "onConsoleMessage %s", consoleMessage.message());
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100 and only updates the bar; onPageStarted and
                // onPageFinished control its visibility.
                mProgressBar.setProgress(newProgress);
                Log.e(TAG, "newProgress = " + newProgress);
            }


            //upload file on android 4.1+
            @Override
            @Keep
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // The callback is stored before the permission check. Without camera permission,
                // it stays pending while permissions are requested and no dialog is shown.
                LogUtils.logDebug(TAG, "openFileChooser() in android 4.1+");
                mUploadFileCallback = uploadMsg;


                String[] needRequestPermissions = {Manifest.permission.CAMERA};
                if (!PermissionChecker.hasPermissions(getActivity(), needRequestPermissions)) {
                    ToastUtil.showToast(R.string.toast_check_permission_camera);
                    checkCameraPermission();
                } else {
                    PickImageDialogFragment imgDialog = PickImageDialogFragment_
                            .builder()
                            .takePhotoRequestCode(REQUEST_CODE_FOR_TAKE_PHOTO)
                            .pickImgRequestCode(REQUEST_CODE_FOR_PICK_IMG)
                            .videoRecordRequestCode(REQUEST_CODE_FOR_VIDEO_RECORD)
                            .build()
                            .setListener(new PickImageDialogFragment.PickImageListener() {
                                @Override
                                public void onCancel() {
                                    if (mUploadFileCallback != null) {
                                        mUploadFileCallback.onReceiveValue(null);
                                        mUploadFileCallback = null;
                                    }
                                }

                                // Only the photo path is recorded here; the URI itself is
                                // delivered from onActivityResult.
                                @Override
                                public void onImageSelected(String filePaht) {
                                    if (!StringUtil.isEmpty(filePaht)) {
                                        fileName = filePaht;
                                    }
                                }
                            });
                    // The dialog offers recording only when useRecord allows it for the current
                    // page or config.
                    imgDialog.setSupportRecord(useRecord());
                    imgDialog.show(getActivity().getFragmentManager(), "PickImageDialogFragment");
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            @Keep
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                //此处解决图片上传问题
                LogUtils.logDebug(TAG, "onShowFileChooser()");
                // Without camera permission, the page gets a null selection at once. Returning
                // true means the app has taken responsibility for the callback.
                String[] needRequestPermissions = {Manifest.permission.CAMERA};
                if (!PermissionChecker.hasPermissions(getActivity(), needRequestPermissions)) {
                    ToastUtil.showToast(R.string.toast_check_permission_camera);
                    checkCameraPermission();
                    filePathCallback.onReceiveValue(null);
                    return true;
                }
                mFilePathCallback = filePathCallback;

                PickImageDialogFragment imgDialog = PickImageDialogFragment_
                        .builder()
                        .takePhotoRequestCode(REQUEST_CODE_FOR_TAKE_PHOTO)
                        .pickImgRequestCode(REQUEST_CODE_FOR_PICK_IMG)
                        .videoRecordRequestCode(REQUEST_CODE_FOR_VIDEO_RECORD)
                        .build()
                        .setListener(new PickImageDialogFragment.PickImageListener() {
                            @Override
                            public void onCancel() {
                                if (mFilePathCallback != null) {
                                    mFilePathCallback.onReceiveValue(null);
                                    mFilePathCallback = null;
                                }
                            }

                            @Override
                            public void onImageSelected(String filePaht) {
                                if (!StringUtil.isEmpty(filePaht)) {
                                    fileName = filePaht;
                                }
                            }
                        });
                // Returning true promises that onCancel or onActivityResult will eventually answer
                // mFilePathCallback.
                imgDialog.setSupportRecord(useRecord());
                imgDialog.show(getActivity().getFragmentManager(), "PickImageDialogFragment");
                return true;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // With RESULT_OK, picked images and videos come from the intent data. Photos come from the
        // recorded file path, or the intent data, or the "data" bitmap saved to a file. Any other
        // result leaves the URI null and cancels the chooser.
        if (requestCode == REQUEST_CODE_FOR_PICK_IMG || requestCode == REQUEST_CODE_FOR_TAKE_PHOTO || requestCode == REQUEST_CODE_FOR_VIDEO_RECORD) {
            Bitmap cameraBitmap = null;
            Uri result = null;
            Uri tempUri = null;
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_FOR_PICK_IMG) {
                    tempUri = intent.getData();
                } else if (requestCode == REQUEST_CODE_FOR_VIDEO_RECORD) {
                    tempUri = intent.getData();
                } else if (requestCode == REQUEST_CODE_FOR_TAKE_PHOTO) {
                    // The dialog's path is resolved through FileUtils first; if resolving fails,
                    // the raw path is kept.
                    if (!TextUtils.isEmpty(fileName)) {
                        try {
                            String filePath = FileUtils.resolveFilePath(fileName, getContext());
                            if (!TextUtils.isEmpty(filePath)) {
                                fileName = filePath;
                            }
                        } catch (Exception e) {
                            LogUtils.logException(TAG, e);
                            e.printStackTrace();
                        }

                        // The authority is the package name plus ".zanim.fileprovider" and has to
                        // match a declared FileProvider.
                        tempUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationInfo().packageName + ".zanim.fileprovider", new File(fileName));
                    } else {
                        tempUri = intent.getData();
                    }

                    if (tempUri == null) {
                        // When no URI came back, the camera result's "data" extra is read as a
                        // bitmap.
                        cameraBitmap = (Bitmap) intent.getExtras().get("data");
                    }
                }

                //将bitmap 写入文件，获取uri
                if (null == tempUri && cameraBitmap != null && requestCode != REQUEST_CODE_FOR_VIDEO_RECORD) {
                    // The bitmap is saved to a file to get a file URI; if saving fails, the result
                    // stays null.
                    try {
                        tempUri = Uri.fromFile(FileUtils.saveBitmap(cameraBitmap));
                    } catch (Exception ex) {
                        LogUtils.logException(TAG, ex);
                    }
                }
                result = tempUri;
            }


            //webview
            if (mUploadFileCallback != null) {
                // The single-URI callback is answered first and cleared, so each chooser gets one
                // answer.
                mUploadFileCallback.onReceiveValue(result);
                mUploadFileCallback = null;
            } else if (mFilePathCallback != null) {
                // The array callback gets null on failure or a one-element array holding the URI.
                if (result == null) {
                    mFilePathCallback.onReceiveValue(null);
                } else {
                    mFilePathCallback.onReceiveValue(new Uri[]{result});

                }
                mFilePathCallback = null;
            }

        } else if (requestCode == REQUEST_CODE) {
            // Cancelled child activities leave the page untouched.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            String event = intent.getStringExtra(KEY_EVENT);
            LogUtils.logDebug(TAG, "evt %s", event);
            if (StringUtil.isEqual(event, EVENT_REFRESH)) {
                reload(false);
            }
        }
    }

    private void initWebViewClient() {
        // Intercepts navigations, tracks load start, error and finish to drive the progress bar,
        // error view, spinner, title and timing event.
        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Interceptors run in order: group pay-result, third-party schemes, weixin wap
                // pay, phone numbers, native weex pages. The first one to return true keeps the
                // URL out of the web view; false lets it load.
                LogUtils.logDebug(TAG, "shouldOverrideUrlLoading() %s", url);

                if (handleAliPay(getActivity(), url)) {
                    return true;
                }

                if (SchemeLauncher.openThirdPartyScheme(view.getContext(), url, true)) {
                    return true;
                }

                if (handlerWapWeixinPay(getActivity(), url)) {
                    return true;
                }

                if (handleTel(url)) {
                    return true;
                }

                // 拦截原生页面 weex
                if (handleToWeexPage(view.getContext(), url)) {
                    return true;
                }

                return false;
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                // Marks the start time for uploadPerformanceInfo, clears the error flag and
                // remembers the URL that isOriginUrl compares with.
                LogUtils.logDebug(TAG, "onPageStarted() %s", url);
                // 开始时间
                startTime = System.currentTimeMillis();
                mLastRequestTime = System.currentTimeMillis();

                mIsLastRequestError = false;
                mCurrentUrl = url;
                // Network images stay blocked until onPageFinished unblocks them.
                view.getSettings().setBlockNetworkImage(true);
                mProgressBar.setVisibility(View.VISIBLE);
                if (null != mPageStartedLocalCallback) {
                    mPageStartedLocalCallback.onPageStarted();
                }
                if (null != mSwipeRefreshLayout) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                // Stops loading and shows the error view. The flag keeps the error view visible
                // through onPageFinished.
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.logDebug(TAG, "onReceivedError() %s %s", errorCode, mCurrentUrl);

                if (mMarsWebView != null) {
                    mMarsWebView.stopLoading();
                }

                mNetworkErrorView.setVisibility(View.VISIBLE);

                mIsLastRequestError = true;
                mLastRequestTime = 0;

                if (null != mSwipeRefreshLayout) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                //结束时间
                finishTime = System.currentTimeMillis();
                //计算时间差，并上传到服务器
                uploadPerformanceInfo();

                // Images are unblocked and the bar hidden. The error view is hidden only when no
                // error happened since the last start.
                view.getSettings().setBlockNetworkImage(false);
                mProgressBar.setVisibility(View.GONE);
                if (!mIsLastRequestError) {
                    mNetworkErrorView.setVisibility(View.GONE);
                }
                LogUtils.logDebug(TAG, "onPageFinished() %s", url);

                if (null != mDebugUrlEditor) {
                    mDebugUrlEditor.setText(url);
                }

                if (mShowWebViewTitle && getActivity() != null) {
                    if (mMarsWebView != null && mMarsWebView.getTitle() != null &&
                            !mMarsWebView.getTitle().contains("com") && !mMarsWebView.getTitle().contains("wap")
                            && !mMarsWebView.getTitle().contains("www")) {
                        setTitle(mMarsWebView.getTitle());
                    } else {
                        setTitle(R.string.app_name);
                    }
                }


                if (null != mSwipeRefreshLayout) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (mPageFinishedLocalCallback != null) {
                    mPageFinishedLocalCallback.onPageFinished();
                }

                // For guests, the nobody_sign cookie of the finished URL is copied to UserManager;
                // an empty string is stored when it is missing.
                if (!UserManager.isLoggedIn()) {
                    String cookies = CookieManager.getInstance().getCookie(url);
                    String nobodySign = getCookieValue(cookies, "nobody_sign");
                    UserManager.setNobodySign(nobodySign);
                }

                super.onPageFinished(view, url);


            }


        };

        mMarsWebView.setWebViewClient(mWebViewClient);
    }

    private boolean handleToWeexPage(Context context, String url) {
        LogUtils.logDebug("WeexPageLog", "handleToWeexPage ", url);
        // True means the router opened a native page for this URL.
        return ExtendedUrlRouter.openWeexUrl(url, context);
    }

    //支付宝支付相关
    private boolean handleAliPay(Activity activity, String url) {
        //在支付宝支付完毕之后 获取h5返回的跳转地址
        if (TextUtils.isEmpty(groupOrderNo)) {
            // With no order number yet, the pair is read from AppPrefs and then blanked there, so
            // a stored pair is used once.
            groupOrderNo = AppPrefs.getInstance().getString("groupOrderNo", "");
            returnUrl = AppPrefs.getInstance().getString("returnUrl", "");
            AppPrefs.getInstance().put("returnUrl", "");
            AppPrefs.getInstance().put("groupOrderNo", "");
        }
        //当点击返回拼团之后，关闭当前页面
        if (!TextUtils.isEmpty(groupOrderNo)) {
            // A pay-result URL containing the group order number opens the return URL natively and
            // closes this screen.
            if (url.startsWith("https://h5.shop.example/wsctrade/order/payresult") && url.contains(groupOrderNo)) {
                ExtendedUrlRouter.openWeexUrl(returnUrl, activity);
                finish();
                return true;
            }
        }
        return false;
    }

    //性能监测，计算页面加载时间
    private void uploadPerformanceInfo() {
        // Needs an attached fragment, a current URL and a finish time later than the start, e.g.
        // start 1000 and finish 1850 give an interval of 850 ms.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        String currentUrl = getCurrentPageUrl();
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }

        if (startTime <= 0 || finishTime <= 0 || finishTime <= startTime) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("interval", finishTime - startTime);
        map.put("url", currentUrl);

        Tracker.getInstance(MarsAppLike.get().getApplication()).newEvent("web_load_interval")
                .setCategory("custom")
                .setDesc("mars-webview")
                .setLabel(getString(R.string.webview_draw_time))
                .setParams(map)
                .send();
    }

    /**
     * Splits on ";" and then on the first "=". Names are trimmed but values are not, so "a=1;
     * nobody_sign=x=y" gives "x=y". Empty input or a missing name gives "".
     */
    private String getCookieValue(String cookies, String name) {
        String result = "";
        if (StringUtil.isAllNotEmpty(cookies) && StringUtil.isAllNotEmpty(name)) {

            for (String cookie : cookies.split(";")) {
                String[] cookieName = cookie.split("=", 2);
                if (cookieName.length == 2 && cookieName[0].trim().equals(name)) {
                    return cookieName[1];
                }
            }
        }

        return result;
    }

    public void loadJs(final String js) {
        // Scripts go through the header path with no event, so only the referer header can be
        // attached.
        LogUtils.logDebug(TAG, "loadJs() %s", js);
        if (null != mMarsWebView) {
            loadUrl(mMarsWebView, js, "");
        }
    }

    public void loadUrl(String url) {
        // Targets the current web view; a released view ignores the call further down.
        loadUrl(mMarsWebView, url, "");
    }

    public void loadUrl(String url, String openEvt) {
        loadUrl(mMarsWebView, url, openEvt);
    }

    private void loadUrl(WebView webView, String url, String evt) {

        // The referer from the arguments is sent with every load, while Event is added only when
        // non-empty.
        HashMap<String, String> headers = new HashMap<>();

        String referer = "";
        if (getArguments() != null) {
            referer = getArguments().getString(BUNDLE_REFERER);
        }

        if (StringUtil.isAllNotEmpty(referer)) {
            headers.put("Referer_Page", referer);
        }

        if (StringUtil.isAllNotEmpty(evt)) {
            headers.put("Event", evt);
        }
        loadUrl(webView, url, headers);
    }

    private void loadUrl(WebView webView, String url, HashMap<String, String> headers) {
        if (null != webView) {
            // Only logs whether the origin host has cookies before loading the URL with the
            // headers.
            if (StringUtil.isAllNotEmpty(mOriginUrl)) {
                String cookieStr = CookieManager.getInstance().getCookie(mOriginUrl);
                LogUtils.logDebug(TAG, "Cookies present:" + !TextUtils.isEmpty(cookieStr));
            }

            webView.loadUrl(url, headers);
        }
    }

    public String getCurrentPageUrl() {
        if (mMarsWebView != null) {
            return mMarsWebView.getUrl();
        }
        // Empty string rather than null once the view is released.
        return "";
    }

    public String getWebViewTitle() {
        if (mMarsWebView != null) {
            return mMarsWebView.getTitle();
        }
        return "";
    }

    public void reload(boolean isClickByUser) {
        // Loads through loadUrl instead of WebView.reload so the headers are sent again. A view
        // with history reloads its current URL; otherwise the origin URL is reloaded.
        String evt = EVENT_LOAD_BY_APP;
        if (isClickByUser) {
            evt = EVENT_LOAD_BY_USER;
        }

        if (mMarsWebView != null) {
            if (mMarsWebView.canGoBack()) {
                loadUrl(mMarsWebView, mMarsWebView.getUrl(), evt);
                onWebViewRefresh();
            } else {
                loadUrl(mMarsWebView, mOriginUrl, evt);
                onWebViewRefresh();
            }
        }
    }

    public boolean isOriginUrl() {
        // Exact string match with the URL from the last onPageStarted, so a trailing slash
        // difference gives false.
        return mOriginUrl != null && mOriginUrl.equals(mCurrentUrl);
    }

    protected String getOriginUrl() {
        return mOriginUrl;
    }

    /**
     * 子类拦截webview刷新事件
     */
    protected void onWebViewRefresh() {

    }

    /**
     * Returning true skips the swipe-refresh update for that scroll offset.
     */
    public boolean onInterruptWebViewScroll(int l, int t) {
        return false;
    }

    public boolean onInterrupterBackPress() {
        // Steps back through web history; false lets the caller handle the back press.
        if (null != mMarsWebView && mMarsWebView.canGoBack()) {
            //响应手机back按键返回前一个页面
            mMarsWebView.goBack();
            return true;
        }

        return false;
    }

    public boolean onInterrupterGoBackPress() {
        // Default is false; subclasses can override this hook.
        return false;
    }

    private boolean handleTel(String url) {
        if (StringUtil.isAllNotEmpty(url)) {
            if (url.startsWith("tel://")) {
                Uri telUri = Uri.parse(url);
                String tel = telUri.getHost();
                AppIntentUtils.dialPhone(getActivity(), tel);
                return true;
            } else if (url.startsWith("tel:")) {
                String tel = url.substring(4, url.length());
                AppIntentUtils.dialPhone(getActivity(), tel);
                return true;
            }
        }

        return false;
    }

    //处理weixin开头的
    public static boolean handlerWapWeixinPay(Activity activity, String url) {
        if (null == activity || StringUtil.isEmpty(url)) {
            return false;
        }

        if (url.startsWith("weixin://wap/pay")) {
            if (!MarsAppLike.get().getWXApi().isSupportPay()) {
                ToastUtil.showToast(R.string.weixin_pay_no_supported);

                return true;
            }

            if (!MarsAppLike.get().getWXApi().isInstalled()) {
                ToastUtil.showToast(R.string.weixin_app_is_not_install);

                return true;
            }

            return startActivityForUrl(activity, url);
        }

        if (ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
            return false;
        }

        return false;
    }


    /**
     * Starts an activity for a URL whose scheme is not one of {ACCEPTED_URI_SCHEMA}.
     *
     * @param url URL to launch.
     */
    public static boolean startActivityForUrl(Activity activity, String url) {
        // A URI that fails to parse, or one with a web-loadable scheme, returns false. Otherwise
        // the component and selector are cleared so only implicit resolution applies, and the
        // activity is started with no result requested.
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            LogUtils.logError("WXPAY", "Bad URI " + url + ": " + ex.getMessage());
            return false;
        }

        if (ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
            return false;
        }

        // web content must not pick an explicit component
        intent.setComponent(null);
        intent.setSelector(null);
        try {
            if (activity.startActivityIfNeeded(intent, -1)) {
                return true;
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("WXPAY", "Activity not found: " + url + ": " + e.getMessage());
        }
        return false;
    }

    @Nullable
    protected MarsWebView getWebView() {
        return mMarsWebView;
    }

    /**
     * Returning null selects the default layout. A custom layout needs webview_container, while
     * the editor and swipe layout may be missing.
     */
    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * Set through setPageFinishedLocalCallback and run near the end of onPageFinished.
     */
    public interface PageFinishedCallback {
        void onPageFinished();
    }

    /**
     * Run from onPageStarted when the protected field has been set.
     */
    public interface PageStartedCallback {
        void onPageStarted();
    }

    /**
     * Exposed to page script as marsJs. getuuid returns the tracker user id and getContext returns
     * the tracker user attributes as JSON. The class is static, so it holds no fragment reference.
     */
    public static class MarsJsInterface {
        @JavascriptInterface
        public String getuuid() {
            return Tracker.getInstance(MarsAppLike.application()).getUserId();
        }

        @JavascriptInterface
        @SuppressWarnings("unused")
        public String getContext() {
            return JsonUtils.toJson(Tracker.getInstance(MarsAppLike.application()).getUserAttributes());
        }
    }

    public void checkCameraPermission() {
        // Collects whichever of camera and storage permission is missing and requests them
        // together, only if at least one is missing.
        List<String> permissionList = new ArrayList<>();

        if (!PermissionChecker.hasPermissions(
                getActivity(), new String[]{Manifest.permission.CAMERA})) {
            permissionList.add(Manifest.permission.CAMERA);
        }

        if (!PermissionChecker.hasPermissions(
                getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionList.size() > 0) {
            String[] tempPermisionString = permissionList.toArray(new String[permissionList.size()]);
            PermissionChecker.request(this, RC_REQUEST_PERMISSION, tempPermisionString);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermission() {
        //定位权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();

            if (!PermissionChecker.hasPermissions(
                    getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (permissionList.size() > 0) {
                String[] tempPermisionString = permissionList.toArray(new String[permissionList.size()]);
                PermissionChecker.request(this, RC_REQUEST_PERMISSION, tempPermisionString);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The results and this fragment are passed on, so the granted and denied callbacks below
        // receive them.
        PermissionChecker.handleResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Denial shows a rationale with the image-permission message. Both dialog buttons have no
        // extra handling here.
        if (getActivity() != null) {
            PermissionChecker.showRationale(
                    getActivity(),
                    getString(R.string.msg_permission_denied_img),
                    R.string.confirm_enable,
                    R.string.cancel,
                    list,
                    new DialogResultListener() {
                        @Override
                        public void onOpenSettings() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * Shows the record option when the payment_recognition config contains "recognition".
     * Otherwise it is shown when any record_list entry occurs in the current URL, e.g. "pay/scan"
     * within ".../pay/scan?x". Any exception while reading config leaves the result false.
     */
    private boolean useRecord() {
        boolean result = false;
        try {
            JsonElement alipayRecord = ConfigManager.Companion.getInstance().getConfigValue("mars-app", "payment_recognition");
            JsonArray array = ConfigManager.Companion.getInstance().getConfigArray("mars-app", "record_list");
            //如果配置带有recognition 字段，则展示录音按钮
            //如果array list 里面包含了当前的Url，也展示

            String action = "recognition";
            if (alipayRecord != null && !StringUtil.isEmpty(alipayRecord.getAsString()) && alipayRecord.getAsString().contains(action)) {
                result = true;
            } else if (array != null && array.size() >= 0) {
                for (int i = 0; i < array.size(); i++) {
                    String curUrl = getCurrentPageUrl();
                    if (curUrl.contains(array.get(i).getAsString())) {
                        return true;
                    }
                }
            } else {
                result = getCurrentPageUrl().contains("h5.shop.example/wscassets/payment/account/activation/recognition");
            }
        } catch (Exception e) {

        }
        return result;
    }
}
