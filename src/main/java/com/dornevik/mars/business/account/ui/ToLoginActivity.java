/*
 * Offers WeChat, the kwai auth SDK and phone login, and sends any authorization code it gets to
 * LoginPresenter. onCreate builds the presenter, shows or hides the buttons, and may jump straight
 * to PhoneLoginActivity_. Codes arrive in one of two ways: through the kwai listener registered
 * with the SDK singleton, or through a WXLoginEvent after wechatLogin. The presenter then reports
 * back through the LoginView methods, and a successful login or any LoginEvent closes the screen.
 * onDestroy undoes the listener registration, then detaches and drops the presenter.
 */
package com.dornevik.mars.business.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.LoginPresenter;
import com.dornevik.mars.business.account.LoginView;
import com.dornevik.mars.medium.base.activity.ToolbarActivity;
import com.dornevik.mars.medium.event.LoginEvent;
import com.dornevik.mars.medium.event.WXLoginEvent;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.wxapi.WechatApi;

public class ToLoginActivity extends ToolbarActivity implements LoginView {

    public View phoneLoginLayout;
    public View wxLoginView;
    public View ksLoginView;
    public View phoneLoginView;
    public TextView titleView;

    private WechatApi wechatApi;
    private LoginPresenter loginPresenter;
    private com.kwai.auth.a_2 kwaiAuthListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_to_login);
        loginPresenter =new LoginPresenter(this);
        Tracker.trackEvent(this, "enterpage", "display",
                ResourceUtil.getString(R.string.evt_enter_login), "login");

        // Reuses the application's WeChat API object and builds one from the application context
        // only when none exists, so wechatApi is never null in the methods below.
        wechatApi = MarsAppLike.get().getWXApi();
        if (wechatApi == null) {
            wechatApi = new WechatApi(MarsAppLike.application());
        }
        // The kwai button follows the same SDK condition that kwaiLogin checks before starting a
        // login.
        ksLoginView.setVisibility(com.kwai.auth.b_2.a().b().c() ? View.VISIBLE : View.GONE);
        // Cases: WeChat missing and condition false starts phone login and finishes this screen;
        // WeChat missing and condition true leaves only the kwai button; WeChat installed keeps
        // the layout, with the kwai button as set above. finish() does not end onCreate, so the
        // listener is still registered in the first case.
        if (!wechatApi.isInstalled() && !com.kwai.auth.b_2.a().b().c()) {
            PhoneLoginActivity_.createIntentBuilder(this).start();
            finish();
        } else if(!wechatApi.isInstalled() && com.kwai.auth.b_2.a().b().c()) {
            wxLoginView.setVisibility(View.GONE);
            ksLoginView.setVisibility(View.VISIBLE);
            phoneLoginView.setVisibility(View.GONE);
        }

        // The first callback, which gets raw data and error details, does nothing, so errors leave
        // the screen unchanged. The second forwards the result's c() value, if not empty, to
        // loginByKuaishou.
        kwaiAuthListener = new com.kwai.auth.a_2() {
            @Override
            public void a(String rawData, int errorCode, String errorMessage) {

            }

            @Override
            public void a(@NonNull com.kwai.auth.a.b_2 kwaiOauthResult) {
                // The result carries the authorization code, so it is not written to the log
                Log.e("ToLoginActivity", "kwai auth result received");
                if (!StringUtil.isAllNotEmpty(kwaiOauthResult.c())) {
                    return;
                }
                // Re-created here because onDestroy sets the field to null.
                if (loginPresenter == null) {
                    loginPresenter = new LoginPresenter(ToLoginActivity.this);
                }
                loginPresenter.loginByKuaishou(ToLoginActivity.this,kwaiOauthResult.c());
            }
        };
        // onDestroy unregisters this same instance, which is why it is kept in a field.
        com.kwai.auth.b_2.a().a(kwaiAuthListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.kwai.auth.b_2.a().b(kwaiAuthListener);
        if (loginPresenter != null) {
            loginPresenter.detach();
            loginPresenter = null;
        }
    }

    public void onFreeLoginClick() {
        freeLogin();
    }

    /**
     * Unlike the redirect in onCreate, this leaves the current screen open under the phone login
     * screen.
     */
    public void freeLogin() {
        Tracker.trackEvent(this, "free_login", "click",
                ResourceUtil.getString(R.string.evt_free_login), "login");
        PhoneLoginActivity_.createIntentBuilder(this).start();
    }

    /**
     * A false return and an exception both end in the same failure toast; nothing else changes.
     */
    public void kwaiLogin() {
        if (!com.kwai.auth.b_2.a().b().c()) {
            ToastUtil.showToast("请先安装快手");
            return;
        }
        try {
            boolean loginStarted = com.kwai.auth.b_2.a()
                    .b()
                    .a(this, new com.kwai.auth.login.kwailogin.a_2("YOUR_KWAI_APP_ID", "user_info", "state", "code", 1));
            if (!loginStarted) {
                ToastUtil.showToast("登录失败");
            }
        } catch (Exception e) {
            ToastUtil.showToast("登录失败");
            e.printStackTrace();
        }
    }

    public void wechatLogin() {
        // Tracked before the install check, so the click counts even when WeChat is missing.
        Tracker.trackEvent(this, "wechat_login", "click",
                ResourceUtil.getString(R.string.evt_wx_login), "login");

        if (!wechatApi.isInstalled()) {
            ToastUtil.showToast(R.string.wx_not_installed);
            return;
        }

        // No code is returned here; it comes back later as a WXLoginEvent.
        wechatApi.login();
    }

    /**
     * Events with an empty code are dropped before they reach the presenter.
     */
    public void onEventMainThread(WXLoginEvent event) {
        if (!StringUtil.isAllNotEmpty(event.getCode())) {
            return;
        }
        loginPresenter.loginByWeixin(this, event.getCode());
    }

    public void onEventMainThread(LoginEvent event) {
        // Any LoginEvent closes this screen, whatever it carries.
        finish();
    }

    @Override
    public void showLoginProgress() {
        showLoading();
    }

    @Override
    public void hideLoginProgress() {
        hideLoading();
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    /**
     * A failure leaves the screen open so another method can be chosen.
     */
    @Override
    public void onLoginFailed() {

    }

    @Override
    public Context getContext() {
        return this;
    }

}
