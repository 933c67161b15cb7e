/*
 * A WebView fragment that swaps the standard toolbar for a custom action bar, which the page
 * drives through four JS bridge calls: setRightMenu, showSearchBar, showEditorNavigationBar and
 * finishEdit. The action bar and a top editor bar share the header, and each handler shows one
 * while hiding the other. Right-menu taps pass through ActionBarMenuHandler in a fixed order: JS
 * event, drop menu, share, then URI. Drop-menu picks arrive at onSubMenuClicked, which opens the
 * message center, the home screen or the share dialog. actionBar and topEditorView are looked up
 * in onCreateView, and the bridge handlers use them without null checks.
 */
package com.dornevik.mars.medium.browser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.dornevik.mars.R;
import com.dornevik.mars.business.message.MessageCenterActivity_;
import com.dornevik.mars.business.share.GrouponShareDialog;
import com.dornevik.mars.business.share.ShareInfoCache;
import com.dornevik.mars.medium.base.LoginGuard;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.browser.config.ActionBarMenuHandler;
import com.dornevik.mars.medium.browser.config.ActionBarMenuItem;
import com.dornevik.mars.medium.browser.config.view.CustomActionBar;
import com.dornevik.mars.medium.browser.config.view.TopEditorView;
import com.dornevik.mars.medium.browser.config.view.submenu.ConfigActionBarDropMenuView;
import com.dornevik.mars.medium.browser.config.view.submenu.SubMenuItemView;
import com.dornevik.mars.medium.browser.jsbridge.subscriber.GsonSubscriber;
import com.dornevik.mars.medium.browser.webview.MarsWebView;
import com.dornevik.mars.medium.util.AppIntentUtils;
import com.dornevik.mars.medium.util.JsBridgeUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.Md5Utils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.view.SearchView;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.param.JsParamValue;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.mobile.immersionbar.ImmersionBar;
import com.dornevik.mars.medium.util.Md5Utils;
import com.youzan.x5web.X5WebCallbackInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Action Bar可自定义版本的WebView页面
 * 具有Bridge能力：
 * setRightMenu
 * showSearchBar
 * showEditorNavigationBar
 * finishEdit
 */

public class ConfigActionBarWebViewFragment extends WebViewFragment implements ActionBarMenuHandler.JsEventCallback, CustomActionBar.OnMenuItemClickListener, CustomActionBar.onBackBtnClickListener, ConfigActionBarDropMenuView.onSubMenuClickListener {


    /**
     * Set in onCreateView and null before it, which is why the setTitle overrides check it.
     */
    protected CustomActionBar actionBar;
    /**
     * Editor header that takes the action bar's place while the page is in edit mode.
     */
    protected TopEditorView topEditorView;


    @Override
    protected View inflateRootView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // With a null parent, the layout_ attributes on the root element are not applied.
        return layoutInflater.inflate(R.layout.frag_config_action_bar_webview, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already in place when the base onCreate runs; the
        // custom action bar stands in for the toolbar.
        setToolBarVisible(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseFragment setTitle(int resId) {
        // Keeps the base title and the custom bar in step. Before the view exists, only the base
        // title is set, and onCreateView copies it later through getTitle.
        super.setTitle(resId);
        if (null != actionBar) {
            actionBar.setTitle(ResourceUtil.getString(resId));
        }
        return this;
    }

    @Override
    public BaseFragment setTitle(String title) {
        super.setTitle(title);
        if (null != actionBar) {
            actionBar.setTitle(title);
        }
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Cast without a null check, so the layout must contain both custom_action_bar and
        // top_editor_view.
        actionBar = (CustomActionBar) view.findViewById(R.id.custom_action_bar);
        actionBar.setOnBackClickedListener(this);
        // Carries over any title that was set before the view existed.
        actionBar.setTitle(getTitle());
        topEditorView = (TopEditorView) view.findViewById(R.id.top_editor_view);
        // Lets ImmersionBar fit the action bar under the transparent status bar configured in
        // initImmersionBar.
        ImmersionBar.setTitleBar(getActivity(), actionBar);
        return view;

    }

    @Override
    protected void registerPageHandlers() {
        super.registerPageHandlers();
        final MarsWebView webView = getWebView();
        // Handlers are registered only when a web view exists; otherwise the page gets none of
        // these bridge methods.
        if (null != webView) {
            com.youzan.jsbridge.JsBridge jsBridgeManager = webView.getJsBridgeManager();
            // 注册JsBridge处理事件
            //  setRightMenu
            jsBridgeManager.addSubscriber(new GsonSubscriber() {
                @Override
                public void handle(WebView webView, JsMethodCompat jsMethodCompat, X5WebCallbackInfo callbackInfo) {
                    setRightMenu(jsMethodCompat.getParams());
                }

                @Override
                public String getName() {
                    return "setRightMenu";
                }
            });

            //  showSearchBar
            jsBridgeManager.registerHandler(new com.youzan.jsbridge.handler.JsMethodHandler() {

                @Override
                public void handle(JsMethod jsMethod) {
                    LogUtils.logDebug("TEST", "showSearchBar");
                    // Leaves edit mode first so the search box appears in a visible action bar.
                    topEditorView.setVisibility(View.GONE);
                    actionBar.setVisibility(View.VISIBLE);
                    actionBar.showSearchView();
                    // A new query listener is installed on each showSearchBar call.
                    actionBar.setOnQueryListener(new SearchView.OnQueryListener() {
                        @Override
                        public boolean onQueryChanged(String s) {
                            return false;
                        }

                        @Override
                        public boolean onQuerySubmit(String s) {
                            // Only submitted text reaches the page, as a script built by
                            // JsBridgeUtils; typing changes return false and are not forwarded.
                            loadJs(JsBridgeUtils.getSubmitScript(s));
                            return true;
                        }

                        @Override
                        public void onFocusChanged(boolean b) {

                        }
                    });
                }

                @Override
                public String getName() {
                    return "showSearchBar";
                }
            });

            // setTopEditorView
            jsBridgeManager.registerHandler(new com.youzan.jsbridge.handler.JsMethodHandler() {
                @Override
                public void handle(JsMethod jsMethod) {
                    setTopEditorView(jsMethod.getParams());
                }

                @Override
                public String getName() {
                    return "showEditorNavigationBar";
                }
            });

            // finishEdit
            jsBridgeManager.registerHandler(new com.youzan.jsbridge.handler.JsMethodHandler() {
                @Override
                public void handle(JsMethod jsMethod) {
                    // Restores the action bar without sending anything back to the page.
                    topEditorView.setVisibility(View.GONE);
                    actionBar.setVisibility(View.VISIBLE);
                }

                @Override
                public String getName() {
                    return "finishEdit";
                }
            });

        }
    }

    /**
     * A null parameter map is ignored and the header stays as it is.
     */
    private void setTopEditorView(Map<String, JsParamValue> map) {
        LogUtils.logDebug(TAG, "setTopEditorView()");
        if (null != map) {
            topEditorView.bind(map);
            topEditorView.setViewClickListener(new TopEditorView.ClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel also sends the close-modal script to the page, and every button click
                    // then restores the action bar.
                    if (v.getId() == R.id.btn_cancel) {
                        onJsEvent(JsBridgeUtils.getCloseModalScript());
                    } else {
                        v.getId();
                    }
                    topEditorView.setVisibility(View.GONE);
                    actionBar.setVisibility(View.VISIBLE);
                }
            });
            // The editor now replaces the action bar until a button click, finishEdit,
            // showSearchBar or setRightMenu restores it.
            topEditorView.setVisibility(View.VISIBLE);
            actionBar.setVisibility(View.GONE);
        }
    }

    /**
     * Expects JSON such as {"menus":[...]} whose array entries parse as ActionBarMenuItem; without
     * a menus key nothing changes.
     */
    public void setRightMenu(String params) {
        // Any exception, including a parse failure, is only logged and leaves the current menu in
        // place.
        try {
            LogUtils.logDebug(TAG, "setRightMenu() %s", params);
            JsonObject object = JsonUtils.fromJson(params, JsonObject.class);
            if (object.has("menus")) {
                actionBar.setRightMenu(JsonUtils.fromJsonToList(object.get("menus").toString(), ActionBarMenuItem.class));
                // Registered after the menu is set, so taps on it reach onMenuItemClicked.
                actionBar.setOnMenuItemClickListener(this);
                topEditorView.setVisibility(View.GONE);
                actionBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }
    }

    @Override
    public void onMenuItemClicked(View v, ActionBarMenuItem actionBarMenuItem) {
        // Each handler returns true when it takes the item, which stops the chain. For example, an
        // item that is neither a JS event nor a drop menu but is a share item gets shared and
        // tracked. handleUriEvent is the fallback for items no other handler took.
        if (!ActionBarMenuHandler.handleJsEvent(ConfigActionBarWebViewFragment.this, actionBarMenuItem)) {
            if (!ActionBarMenuHandler.handleDropMenuEvent(getActivity(), v, actionBarMenuItem, ConfigActionBarWebViewFragment.this)) {
                if (!ActionBarMenuHandler.handleShareEvent(getActivity(), getCurrentPageUrl(), actionBarMenuItem)) {
                    ActionBarMenuHandler.handleUriEvent(getActivity(), actionBarMenuItem, getPageUri());
                } else {
                    trackShareClick(getCurrentPageUrl());
                }
            }
        }
    }

    @Override
    public void onBackBtnClicked() {
        // If onInterrupterGoBackPress reports the press as handled, the activity stays open.
        if (onInterrupterGoBackPress()) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public void onJsEvent(String eventJs) {
        // Serves as the JsEventCallback and as the editor's cancel path, passing scripts straight
        // to the page.
        super.loadJs(eventJs);
    }

    @Override
    public void onSubMenuClicked(String type) {
        // The message center needs a login. redirectIfNotLoggedIn returns true when it redirected,
        // and only otherwise is the center started, reordered to the front instead of stacked
        // again.
        if (StringUtil.isEqual(type, SubMenuItemView.TYPE_SUBMENU_VIEW_MESSAGE_CENTER)) {
            if (!LoginGuard.redirectIfNotLoggedIn(getActivity())) {
                // 跳转到消息中心页面
                MessageCenterActivity_.intent(getActivity())
                        .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .start();
            }
        } else if (StringUtil.isEqual(type, SubMenuItemView.TYPE_SUBMENU_VIEW_HOME)) {
            // 首页
            startActivity(AppIntentUtils.buildHomeIntent(getActivity()));
        } else if (StringUtil.isEqual(type, SubMenuItemView.TYPE_SUBMENU_VIEW_SHARE)) {
            // 分享
            if (ShareInfoCache.getInstance().get(Md5Utils.md5(getCurrentPageUrl())) == null){
                // No share info is cached yet under the MD5 of the page URL, so the page is asked
                // for it, keyed the same way; an empty URL skips the request.
                String url = getCurrentPageUrl();
                if (StringUtil.isAllNotEmpty(url)){
                    loadJs(JsBridgeUtils.getShareDataScript(Md5Utils.md5(url)));
                }
            }
            // The dialog opens at once, without waiting for the page to answer that request.
            new GrouponShareDialog(ConfigActionBarWebViewFragment.this.getActivity(), getCurrentPageUrl()).show();
            trackShareClick(getCurrentPageUrl());
        }
    }

    /**
     * Used by both the right-menu share path and the drop-menu share row; it tags the click with
     * the page URL and this page's name.
     */
    public void trackShareClick(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        Tracker.trackEvent(getContext(), "share", "click", params, getPageName());
    }

    @Override
    public String getPageName() {
        return "ConfigActionBarWebViewFragment";
    }

    @Override
    public void initImmersionBar() {
        // Transparent status bar with dark icons, with keyboardEnable so the layout adjusts to the
        // soft keyboard.
        ImmersionBar.with(this).transparentStatusBar().keyboardEnable(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
    }
}
