/*
 * Drives the login screen through three entry points: loginByKuaishou, loginByWeixin and
 * loginBySms. Each runs a login observable from the account library, shows and hides the view's
 * progress indicator around it and reports the outcome as a tracking event. On success it either
 * opens the phone-binding screen or calls loadUserInfo. loadUserInfo fetches the account for the
 * admin id, stores it in UserManager, fires the post-login updates and finally calls
 * view.onLoginSuccess. Failures go through the isXxxValid helpers, which clear the stored account,
 * reselect the URL builder and call view.onLoginFailed. The view is the state every callback
 * shares: detach sets it to null, and each use checks for null first.
 */
package com.dornevik.mars.business.account;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.auth.LoginAndRegisterSourceBase;
import com.dornevik.mars.business.account.auth.ThirdLoginSourceBase;
import com.dornevik.mars.business.account.entity.TokenEntity;
import com.dornevik.mars.business.account.ui.BindPhoneActivity_;
import com.dornevik.mars.business.common.remote.AppService;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.event.LoginEvent;
import com.dornevik.mars.medium.event.ShoppingCartRefreshEvent;
import com.dornevik.mars.medium.http.url.UrlProvider;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.NewAccountAPI;
import com.youzan.mobile.account.model.login.LoginResult;
import com.youzan.mobile.account.model.login.ThirdLoginResult;
import com.youzan.mobile.account.remote.services.ThirdLoginType;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.SingleResponse;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;
import com.youzan.mobile.security.ZanSecurity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter {

    /**
     * The screen this presenter reports to. It is set in the constructor and nulled by detach, so
     * every use below is guarded by a null check.
     */
    private LoginView view;

    private AccountService accountService;

    private LoginService loginService;

    private CryptoUtil cryptoUtil;

    /**
     * Builds the two remote services through different factories: accountService comes from the
     * library ServiceFactory, and loginService from the package-local ServiceFactory, which shares
     * one lazily built Retrofit. cryptoUtil is built from three strings read from ZanSecurity
     * under the same security group.
     */
    public LoginPresenter(LoginView view) {
        this.view = view;
        accountService = com.youzan.mobile.remote.ServiceFactory.create(AccountService.class);
        loginService = ServiceFactory.createService(LoginService.class);
        cryptoUtil = new CryptoUtil(ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_KEY"),
            ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_IV"),
            ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_CIPHER"));
    }

    /**
     * 快手登录
     */
    public void loginByKuaishou(final FragmentActivity activity, final String authCode) {
        // checkEnable() is false for a null or empty authCode. The loading view is shown on
        // subscribe and hidden on completion, on error and again in onNext. A request can
        // therefore hide it more than once, so hideLoginProgress must accept repeated calls.
        ZanAccount.services().getService(NewAccountAPI.class)
                .loginByThird(new ThirdLoginSourceBase() {
                    @Override
                    public String getThirdLoginType() {
                        return ThirdLoginType.INSTANCE.getTHIRD_TYPE_KUAISHOU();
                    }

                    @Override
                    public Map<String, Object> getThirdInformation() {
                        // Parameters sent with the third-party login: the authCode passed in, plus
                        // the app id for that platform.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("authCode", authCode);
                        map.put("appId", "YOUR_KUAISHOU_APP_ID");
                        return map;
                    }

                    @Override
                    public boolean checkEnable() {
                        return !TextUtils.isEmpty(authCode);
                    }

                    @Override
                    public FragmentActivity getHostActivity() {
                        return activity;
                    }
                }).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingView();
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoadingView();
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadingView();
                    }
                }).subscribe(new Consumer<ThirdLoginResult>() {
                    @Override
                    public void accept(ThirdLoginResult thirdLoginResult) throws Exception {
                        hideLoadingView();

                        // A result is valid only when it and its carmen() payload are non-null.
                        // Otherwise the helper has already cleared the account and notified the
                        // view, so only the failure event is left to report.
                        if(isThirdLoginResultValid(thirdLoginResult)) {
                            // Turns carmen() into a TokenEntity by serializing it to JSON and
                            // parsing it back, which copies the fields whose names match.
                            // loginToken is then overwritten with the value from getData().
                            TokenEntity tokenEntity = JSON.parseObject(JSON.toJSONString(thirdLoginResult.carmen()),
                                    TokenEntity.class);
                            tokenEntity.loginToken = thirdLoginResult.getData().getLoginToken();

                            // With a non-empty loginToken and an attached view, the flow continues
                            // in BindPhoneActivity_ with the token and the platform type, and
                            // loadUserInfo is not called here. Both branches report success; only
                            // the next step differs.
                            if(StringUtil.isAllNotEmpty(tokenEntity.loginToken) && view != null) {
                                reportKwaiLoginCallback(true);
                                BindPhoneActivity_.builder(view.getContext())
                                        .loginToken(tokenEntity.loginToken)
                                        .loginType(PlatformType.KuaiShou.getType())
                                        .start();
                                return;
                            }
                            reportKwaiLoginCallback(true);
                            // Without a login token the user is loaded directly, keyed by the
                            // mobile copied from carmen(). That mobile is later saved as the last
                            // logged-in user.
                            loadUserInfo(tokenEntity.mobile);
                        } else {
                            reportKwaiLoginCallback(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadingView();
                        reportKwaiLoginCallback(false);
                        // Called with null only for its failure side effects: clearing the stored
                        // account, reselecting the URL builder and calling view.onLoginFailed. Its
                        // return value is ignored.
                        isThirdLoginResultValid(null);
                        ToastUtil.showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * weixin
     */
    public void loginByWeixin(final FragmentActivity activity, final String authCode) {

        // Same flow as loginByKuaishou, but with the Weixin login type, app id and tracking label.
        // A token result opens phone binding with PlatformType.WeiXin.
        ZanAccount.services().getService(NewAccountAPI.class)
                .loginByThird(new ThirdLoginSourceBase() {
                    @Override
                    public String getThirdLoginType() {
                        return ThirdLoginType.INSTANCE.getTHIRD_TYPE_WEIXIN();
                    }

                    @Override
                    public Map<String, Object> getThirdInformation() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("authCode", authCode);
                        map.put("appId", "YOUR_WECHAT_APP_ID");
                        return map;
                    }

                    @Override
                    public boolean checkEnable() {
                        return !TextUtils.isEmpty(authCode);
                    }

                    @Override
                    public FragmentActivity getHostActivity() {
                        return activity;
                    }
                }).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingView();
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoadingView();
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadingView();
                    }
                }).subscribe(new Consumer<ThirdLoginResult>() {
                    @Override
                    public void accept(ThirdLoginResult thirdLoginResult) throws Exception {
                        hideLoadingView();
                        if(isThirdLoginResultValid(thirdLoginResult)) {
                            TokenEntity tokenEntity = JSON.parseObject(JSON.toJSONString(thirdLoginResult.carmen()),
                                    TokenEntity.class);
                            tokenEntity.loginToken = thirdLoginResult.getData().getLoginToken();

                            if(StringUtil.isAllNotEmpty(tokenEntity.loginToken) && view != null) {
                                reportWeixinLoginCallback(true);
                                BindPhoneActivity_.builder(view.getContext())
                                        .loginToken(tokenEntity.loginToken)
                                        .loginType(PlatformType.WeiXin.getType())
                                        .start();
                                return;
                            }
                            reportWeixinLoginCallback(true);
                            loadUserInfo(tokenEntity.mobile);
                        } else {
                            reportWeixinLoginCallback(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadingView();
                        reportWeixinLoginCallback(false);
                        isThirdLoginResultValid(null);
                        ToastUtil.showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * 免密登录
     */
    public void loginBySms(final FragmentActivity activity, final String captcha, final String phone,
            final String sessionId) {

        ZanAccount.services().getService(NewAccountAPI.class).loginAndRegisterBySms(new LoginAndRegisterSourceBase() {
            @Override
            public String sessionId() {
                // A null or empty session id and captcha are sent as empty strings. phone is
                // passed through unchanged, even when null.
                return TextUtils.isEmpty(sessionId) ? "" : sessionId;
            }

            @Override
            public String phone() {
                return phone;
            }

            @Override
            public FragmentActivity getHostActivity() {
                return activity;
            }

            @Override
            public String getCaptcha() {
                return TextUtils.isEmpty(captcha) ? "" : captcha;
            }

            @Override
            public boolean checkEnable() {
                // Always enabled, so this source never blocks the request on its own, whatever the
                // captcha or phone holds.
                return true;
            }

        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoadingView();
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                hideLoadingView();
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadingView();
            }
        }).subscribe(new Consumer<LoginResult>() {
            @Override
            public void accept(LoginResult loginResult) throws Exception {

                hideLoadingView();
                // Unlike the third-party flows, success here needs only a non-null result;
                // carmen() is not checked. The user is then loaded with the phone number passed
                // in, not with a value from the response.
                if(loginResult != null) {
                    reportFreeLoginCallback(true);
                    loadUserInfo(phone);
                } else {
                    reportFreeLoginCallback(false);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadingView();

                // Called with null only for its failure side effects, as in the third-party error
                // handlers. Clearing the account happens before the failure event is tracked.
                isLoginResultValid(null);
                reportFreeLoginCallback(false);
                ToastUtil.showToast(throwable.getMessage());
            }
        });
    }

    /**
     * Finishes any login by fetching the account for UserManager.getAdminId(); mobile is only
     * stored as the last logged-in user. It returns at once when the view or its context is
     * missing, because both requests below need that context.
     */
    public void loadUserInfo(final String mobile) {
        if(view == null || view.getContext() == null) {
            return;
        }

        // Runs before either request is created. The failure helpers call selectBuilder again
        // after clearing the account.
        UserManager.refreshProvider();
        UrlProvider.selectBuilder();
        showLoadingView();
        // The loading view is hidden by doOnComplete, by onUserLoaded and by onError, so a single
        // request can hide it more than once.
        accountService.getUserById(UserManager.getAdminId()).compose(new ResponseTransformer<AccountResponse>(view.getContext()))
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoadingView();
                    }
                })
                .map(new Function<AccountResponse, User>() {
                    @Override
                    public User apply(AccountResponse accountResponse) throws Exception {
                        return accountResponse.response.account;
                    }
                })
                .subscribe(new BaseErrorObserver<User>(view.getContext()) {

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull User response) {
                        onUserLoaded(response);
                    }

                    void onUserLoaded(User user) {
                        hideLoadingView();
                        // The user is stored first, so each later step runs after it is in place:
                        // cart count, tracker, push token, cookie session, login, IM, events and
                        // guest merge. The success toast and onLoginSuccess come last. If detach
                        // happened before this point, view is null and the failure path clears the
                        // stored account.
                        if(user != null && view != null) {
                            UserManager.setUser(user);
                            AppApi.fetchCartNum();
                            Tracker.updateUser();
                            MarsAppLike.get().uploadPushToken();
                            MarsAppLike.get().setCookieSession();
                            MarsAppLike.get().login();
                            ImManager.onAppResumed(MarsAppLike.application());
                            EventBusUtils.post(new LoginEvent());
                            EventBusUtils.post(new ShoppingCartRefreshEvent());
                            // For SMS logins this stores the phone that was typed in. For
                            // third-party logins it stores the mobile from the token entity.
                            SharedPrefs.getDefault().put("pref_has_logged_in_user", mobile);
                            mergeGuestData();
                            ToastUtil.showToast(MarsAppLike.application(), R.string.toast_login_success);
                            view.onLoginSuccess();
                        } else {
                            // A null response carries no message, so this failure path always
                            // shows the generic login-error toast.
                            isLoginResponseValid(null);
                        }
                    }

                    @Override
                    public void onError(ApiException error) {
                        hideLoadingView();
                        isLoginResponseValid(null);
                    }
                });

        // Sent right after the user request, without waiting for it. Both its result and its
        // errors are ignored.
        accountService.loginEntry()
                .compose(new ResponseTransformer<SingleResponse<String>>(view.getContext()))
                .subscribe(new BaseErrorObserver<SingleResponse<String>>(view.getContext()) {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull SingleResponse<String> result) {
                        onEntryResult(result);
                    }

                    void onEntryResult(SingleResponse<String> result) {

                    }

                    @Override
                    public void onError(ApiException error) {

                    }
                });
    }

    /**
     * Sends the guest sign from UserManager to mergeNobodySign. The call is skipped unless a user
     * is logged in, a non-empty guest sign exists and the view is attached. It runs only after
     * setUser, and its result and errors are ignored.
     */
    private void mergeGuestData() {
        if(!UserManager.isLoggedIn() || !StringUtil.isAllNotEmpty(UserManager.getNobodySign()) || view == null) {
            return;
        }
        AppService service = com.youzan.mobile.remote.ServiceFactory.create(AppService.class);
        service.mergeNobodySign(UserManager.getNobodySign())
                .compose(new ResponseTransformer<SingleResponse<Boolean>>(view.getContext()))
                .subscribe(new BaseErrorObserver<SingleResponse<Boolean>>(view.getContext()) {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull SingleResponse<Boolean> response) {
                        onMergeResult(response);
                    }

                    void onMergeResult(SingleResponse<Boolean> response) {

                    }

                    @Override
                    public void onError(ApiException error) {
                    }
                });
    }

    /**
     * Pending requests are not cancelled; they still complete. Their callbacks then skip every
     * view call and every tracking event, but toasts and account changes still happen.
     */
    public void detach() {
        this.view = null;
    }

    /**
     * Treats a null, unsuccessful or token-less response as a failure. It shows the server message
     * when there is one, and otherwise the generic error string. It then clears the account,
     * reselects the URL builder, notifies the view and returns false. The shown callers pass only
     * null.
     */
    private boolean isLoginResponseValid(LoginResponse loginResponse) {
        if(loginResponse == null || !loginResponse.success || loginResponse.tokenEntity == null) {
            if(loginResponse != null && StringUtil.isAllNotEmpty(loginResponse.message)) {
                ToastUtil.showToast(loginResponse.message);
            } else {
                ToastUtil.showToast(R.string.toast_error_login);
            }
            UserManager.clearAccount();
            UrlProvider.selectBuilder();
            if(view != null) {
                view.onLoginFailed();
            }
            return false;
        }
        return true;
    }

    /**
     * The same failure steps as isLoginResponseValid, but with no toast. A result is valid only
     * when it and its carmen() payload are non-null.
     */
    public boolean isLoginResultValid(LoginResult loginResponse) {
        if(loginResponse == null || loginResponse.carmen() == null) {
            UserManager.clearAccount();
            UrlProvider.selectBuilder();
            if(view != null) {
                view.onLoginFailed();
            }
            return false;
        }
        return true;
    }

    /**
     * 第三方易登录是否成功
     */
    private boolean isThirdLoginResultValid(ThirdLoginResult loginResponse) {
        // The same check and failure steps as isLoginResultValid, applied to third-party results.
        if(loginResponse == null || loginResponse.carmen() == null) {
            UserManager.clearAccount();
            UrlProvider.selectBuilder();
            if(view != null) {
                view.onLoginFailed();
            }
            return false;
        }
        return true;
    }

    /**
     * All four report methods send the login_callback event with status "1" or "0". They differ
     * only in login_type and the label resource; the Kuaishou and Weixin methods both send "1".
     * Nothing is tracked once the view is detached.
     */
    public void reportPasswordLoginCallback(boolean isSuccess) {
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("status", isSuccess ? "1" : "0");
        eventInfo.put("login_type", "3");
        if(view != null && view.getContext() != null) {
            Tracker.trackEvent(view.getContext(), "login_callback", "callback",
                    ResourceUtil.getString(R.string.evt_psw_login_callback), eventInfo, "");
        }
    }

    private void reportFreeLoginCallback(boolean isSuccess) {
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("status", isSuccess ? "1" : "0");
        eventInfo.put("login_type", "2");
        if(view != null && view.getContext() != null) {
            Tracker.trackEvent(view.getContext(), "login_callback", "callback",
                    ResourceUtil.getString(R.string.evt_free_login_callback), eventInfo, "");
        }
    }

    private void reportKwaiLoginCallback(boolean isSuccess) {
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("status", isSuccess ? "1" : "0");
        eventInfo.put("login_type", "1");
        if(view != null && view.getContext() != null) {
            Tracker.trackEvent(view.getContext(), "login_callback", "callback",
                    ResourceUtil.getString(R.string.evt_kwai_login_callback), eventInfo, "");
        }
    }

    private void reportWeixinLoginCallback(boolean isSuccess) {
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("status", isSuccess ? "1" : "0");
        eventInfo.put("login_type", "1");
        if(view != null && view.getContext() != null) {
            Tracker.trackEvent(view.getContext(), "login_callback", "callback",
                    ResourceUtil.getString(R.string.evt_wx_login_callback), eventInfo, "");
        }
    }

    /**
     * Both loading helpers do nothing after detach. hideLoginProgress can be reached several times
     * for one request.
     */
    public void showLoadingView() {
        if(view != null) {
            view.showLoginProgress();
        }
    }

    public void hideLoadingView() {
        if(view != null) {
            view.hideLoginProgress();
        }
    }
}
