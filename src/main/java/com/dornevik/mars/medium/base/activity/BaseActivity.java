/*
 * Provides shared behavior for the app's activities: lifecycle logging, event-bus handling of
 * app-wide finish, logout and token-invalid events, status bar styling through ImmersionBar, a
 * page-blocking loading overlay, and an optional LoginInterceptor delegate. When a delegate is
 * set, it gets onEnter at the end of onCreate, onResume on every resume and onExit in onDestroy.
 * On resume the delegate is also asked to check login, unless a pushed forced-logout flag in
 * SharedPrefs is set. Permission results are passed to PermissionChecker, which calls back
 * onPermissionsGranted or onPermissionsDenied here. Subclasses override setupStatusBar,
 * onLoginSuccess and those permission callbacks as needed.
 */
package com.dornevik.mars.medium.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ForcedLogoutActivity;
import com.dornevik.mars.medium.base.dialog.LoginInterceptor;
import com.dornevik.mars.medium.event.AccessTokenInValidEvent;
import com.dornevik.mars.medium.event.FinishAppEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.medium.view.LoadingView;
import com.dornevik.mars.medium.view.LoadingView_;
import com.youzan.mobile.immersionbar.ImmersionBar;
import com.youzan.mobile.zanpermissions.PermissionChecker;

import java.util.List;

/**
 * baseActivity
 */
public abstract class BaseActivity extends AppCompatActivity implements LoginInterceptor.LoginCallback,
        com.youzan.mobile.zanpermissions.PermissionCallbacks {

    /**
     * Simple name of the concrete subclass, such as "UrlActivity", used as the log tag.
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * Optional login gate; null means no login checks. A delegate set after super.onCreate has
     * returned misses onEnter, but it still gets onResume, checkLogin and onExit.
     */
    private LoginInterceptor delegate;

    public String getSchemeUrl() {
        return String.format("exampleapp://%s", getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logLifecycle("onCreate");
        MarsAppLike.get().checkMemoryState();
        // Paired with unregister in onDestroy; between the two calls the onEventMainThread methods
        // below receive bus events.
        EventBusUtils.register(this);

        /**
         * 如果需要根据 Activity 定制化设置，override {@link #setupStatusBar} 即可
         */
        setupStatusBar();
        // Runs after setupStatusBar, so the delegate sees an activity whose status bar is already
        // styled.
        if (delegate != null) {
            delegate.onEnter(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        logLifecycle("onResume");
        if (delegate != null) {
            delegate.onResume(this);
        }
        // The forced-logout flag takes precedence: when it is true the user is sent to
        // ForcedLogoutActivity and checkLogin is skipped for this resume.
        if (SharedPrefs.getDefault().getBoolean("push_forced_logout_dialog", false)) {//消息推送被挤号
            ForcedLogoutActivity.forceLogout(this);
        } else if (delegate != null) {
            // This activity is passed as both the page and the LoginCallback, so a successful
            // login ends in this activity's onLoginSuccess.
            delegate.checkLogin(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        logLifecycle("onPause");
    }

    @Override
    protected void onDestroy() {
        logLifecycle("onDestroy");
        EventBusUtils.unregister(this);
        // Releases the ImmersionBar state tied to this activity, matching the init call in
        // setupStatusBar.
        ImmersionBar.with(this).destroy();
        if (delegate != null) {
            delegate.onExit(this);
        }
        super.onDestroy();
    }

    /* 强制退出所有页面 */
    public void onEventMainThread(FinishAppEvent event) {
        // Each BaseActivity that is still registered receives this event, so posting one
        // FinishAppEvent closes every open page.
        finish();
    }

    /* AccessToken 失活，跳转至被踢页面*/
    public void onEventMainThread(AccessTokenInValidEvent event) {
        ForcedLogoutActivity.forceLogout(this);
    }

    /* 主动退出登录 直接 finish 掉这个 activity */
    public void onEventMainThread(LogoutEvent event) {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        logLifecycle("onStop");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logLifecycle("onActivity");
    }

    private void logLifecycle(String event) {
        // Produces a line such as "\n ---- UrlActivity@0x1a2b3c onResume ----", with the identity
        // hash in hex so separate instances of one class can be told apart.
        LogUtils.logDebug("LIFECYCLE", "%n ---- %s@0x%x "
                + "%s "
                + "----", getClass().getSimpleName(), hashCode(), event);
    }

    protected View getRootDecorView() {
        // Any failure to reach the window's decor view is logged and turned into null, so callers
        // must null-check the result.
        try {
            return getWindow().getDecorView().getRootView();
        } catch (Exception e) {
            LogUtils.logException(tag, e);
        }
        return null;
    }

    public void showLoading() {
        // Posted to the UI thread so callers on background threads can use it; by the time it runs
        // the page may already be gone.
        MarsAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /* 可能界面被销毁了，但是任然返回生效 */
                final View view = getRootDecorView();
                if (view == null) {
                    return;
                }

                // Reuses an overlay already attached under the view_loading id. Otherwise it
                // builds a new one with the application context and adds it to the root decor
                // view, which is cast to ViewGroup.
                LoadingView loading = (LoadingView) view.findViewById(R.id.view_loading);
                if (loading == null) {
                    loading = LoadingView_.build(MarsAppLike.application());
                    ((ViewGroup) view).addView(loading);
                } else {
                    loading.setVisibility(View.VISIBLE);
                }
                // Page blocking is switched on for both new and reused overlays.
                loading.blockPage(true);
            }
        });
    }

    /**
     * 如果界面没有了Loading则不执行
     */
    public void hideLoading() {
        MarsAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /* 可能界面被销毁了，但是任然返回生效 */
                final View rootView = getWindow().getDecorView().getRootView();
                // Returns early when there is no root view.
                if (rootView == null) {
                    return;
                }
                View view = getRootDecorView();
                if (view != null) {
                    // The overlay is only hidden, not removed, so a later showLoading finds it and
                    // shows it again. When no overlay exists, nothing happens.
                    View loadingView = view.findViewById(R.id.view_loading);
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 设置界面的 delegate
     *
     * @param delegate {@link LoginInterceptor}
     */
    public void setDelegate(LoginInterceptor delegate) {
        this.delegate = delegate;
    }

    /**
     * Default no-op for the delegate's callback; GeneralActivity overrides it to show its
     * fragment.
     */
    @Override
    public void onLoginSuccess() {
        // do nothing.
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionChecker sends the outcome to the two callbacks below, which do nothing by
        // default.
        PermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Default style is a white status bar with dark icons. Subclasses call this and then
     * re-initialize with more options.
     */
    protected void setupStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }
}
