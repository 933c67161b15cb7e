/*
 * Password login screen whose login button is enabled only when the password is longer than five
 * characters, the phone text is a valid number and the agreement box is checked. setupViews runs
 * after the view fields are bound. It wires text listeners that keep phoneText and passwordText
 * current, pre-fills presetPhone, and attaches a touch listener that performs the password login
 * action. On a valid result with a non-empty phone, the presenter reports success and loads the
 * user's info. This class serves as the LoginView handed to that presenter, and onLoginSuccess
 * finishes the screen.
 */
package com.dornevik.mars.business.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dornevik.mars.business.account.AccountService;
import com.dornevik.mars.business.account.LoginPresenter;
import com.dornevik.mars.business.account.LoginView;
import com.dornevik.mars.business.account.entity.TokenEntity;
import com.dornevik.mars.business.account.auth.AccountCommonSourceBase;
import com.dornevik.mars.business.helper.AgreementTextBuilder;
import com.dornevik.mars.medium.base.activity.SimpleWebViewActivity_;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.browser.BrowserUrls;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.PhoneUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.view.MarsEditorView;
import com.dornevik.mars.medium.view.PhoneNumberEditView;
import com.youzan.mobile.account.behavior.BehaviorCallbackAdapter;
import com.youzan.mobile.account.behavior.BehaviorTouchListener;
import com.youzan.mobile.account.behavior.LoginPasswordAction;
import com.youzan.mobile.account.model.login.LoginResult;
import com.youzan.mobile.remote.ServiceFactory;

public class PswLoginFragment extends BaseFragment implements LoginView {

    /**
     * Phone number to pre-fill; setupViews applies it only when it is non-empty.
     */
    String presetPhone;

    TextView loginButton;
    PhoneNumberEditView phoneInput;
    MarsEditorView passwordInput;
    CheckBox agreeCheckBox;
    TextView agreeText;
    private String phoneText;
    private String passwordText;
    private boolean pending = false;
    private boolean agreed = false;

    private AccountService accountService;
    /**
     * Created in onCreate with this fragment as its LoginView and detached in onDestroy. The
     * callbacks in setupViews dereference it without a null check.
     */
    private LoginPresenter loginController;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        accountService = ServiceFactory.create(AccountService.class);
        loginController = new LoginPresenter(this);
        setNeedBar(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginController != null) {
            loginController.detach();
        }
    }

    void setupViews() {
        // Sets a masked text password input type in code, whatever the layout declares.
        passwordInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        loginButton.setEnabled(false);
        phoneInput.setTextChangedListener(new MarsEditorView.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence text) {
                // A null text keeps the previous value, so phoneText and passwordText stay null
                // until first edited.
                if (text != null) {
                    phoneText = text.toString();
                }
                updateLoginButton();
            }
        });
        passwordInput.setTextChangedListener(new MarsEditorView.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence text) {
                if (text != null) {
                    passwordText = text.toString();
                }
                updateLoginButton();
            }
        });
        if (StringUtil.isAllNotEmpty(presetPhone)) {
            phoneInput.setContent(presetPhone);
        }
        // The keyboard is shown 150 ms later on the current thread's looper, and getActivity() is
        // read only when the runnable fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showSoftInput(getActivity(), phoneInput);
            }
        }, 150);
        SpannableStringBuilder builder = AgreementTextBuilder.buildAgreementText(getContext());
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setText(builder, TextView.BufferType.SPANNABLE);
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreed = agreeCheckBox.isChecked();
                updateLoginButton();
            }
        });

        loginButton.setOnTouchListener(new BehaviorTouchListener(
                new LoginPasswordAction(new AccountCommonSourceBase() {
                    @Override
                    public String phone() {
                        return phoneInput.getFormatPhoneNumber();
                    }

                    @Override
                    public FragmentActivity getHostActivity() {
                        return getActivity();
                    }

                    @Override
                    public boolean checkEnable() {
                        // Repeats the rule in updateLoginButton, so the action proceeds only under
                        // the conditions that enable the button. For example, a six-character
                        // password passes length() > 5 and a five-character one fails.
                        return StringUtil.isAllNotEmpty(passwordText) && passwordText.length() > 5 && PhoneUtil.isPhoneNumber(phoneText) && agreed;
                    }

                    @Override
                    public String passWord() {
                        return passwordText;
                    }

                    @Override
                    public String getCaptcha() {
                        return "";
                    }
                }, new BehaviorCallbackAdapter() {
                    @Override
                    public void onSucceed(Object o) {
                        handleLoginResult((LoginResult) o);
                    }

                    @Override
                    public void onStartAction() {
                        super.onStartAction();
                        loginController.showLoadingView();
                    }

                    @Override
                    public void onEndAction() {
                        super.onEndAction();
                        loginController.hideLoadingView();
                    }

                    @Override
                    public void onStartVerify() {
                        super.onStartVerify();
                        CommonUtils.hideSoftInput(getActivity());
                        loginController.showLoadingView();
                    }

                    @Override
                    public void onEndVerify() {
                        super.onEndVerify();
                        loginController.hideLoadingView();
                    }

                    public void handleLoginResult(LoginResult loginResult) {
                        hideProgressBar();
                        // The result's data is used only after isLoginResultValid accepts it.
                        if (loginController.isLoginResultValid(loginResult)) {
                            // Converts carmen() into a TokenEntity by serializing it to JSON and
                            // parsing it back, then copies the session id from the result data.
                            TokenEntity tokenEntity = JSON.parseObject(JSON.toJSONString(loginResult.carmen()), TokenEntity.class);
                            tokenEntity.sessionId = loginResult.getData().getSessionId();
                            // A valid result with an empty phoneText is still reported as a failed
                            // login, and no user info is loaded.
                            if (StringUtil.isAllNotEmpty(phoneText)) {
                                loginController.reportPasswordLoginCallback(true);
                                loginController.loadUserInfo(phoneText);
                            } else {
                                loginController.reportPasswordLoginCallback(false);
                            }
                        } else {
                            loginController.reportPasswordLoginCallback(false);
                        }
                    }

                    @Override
                    public void onFailed(int type, Throwable e) {
                        hideProgressBar();
                        loginController.reportPasswordLoginCallback(false);
                        loginController.isLoginResultValid(null);
                        ToastUtil.showToast(e.getMessage());
                    }
                })
        ));
    }

    public void openBrowser() {
        UrlActivity.open(getActivity(), BrowserUrls.changePasswordUrl());
    }

    public void goToPhoneLogin() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing phone-login activity in the task and clears
        // the activities above it. This screen is finished right after.
        PhoneLoginActivity_.createIntentBuilder(getActivity()).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        finish();
    }

    public void openAgreement() {
        SimpleWebViewActivity_.intentBuilder(getActivity()).url("https://h5.shop.example/v2/feature/CMJiE0m7Fm?feature_type=nohead_footer").start();
    }

    private void updateLoginButton() {
        // Any change here must match checkEnable in setupViews, which repeats this same condition.
        if (StringUtil.isAllNotEmpty(passwordText) && passwordText.length() > 5 && PhoneUtil.isPhoneNumber(phoneText) && agreed) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void showLoginProgress() {
        showProgressBar();
    }

    @Override
    public void hideLoginProgress() {
        hideProgressBar();
    }

    @Override
    public void onLoginSuccess() {
        // Leaving the screen is the only reaction to a successful login here.
        finish();
    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public String getPageName() {
        return "psw_login";
    }
}
