/*
 * Second step of SMS login. It shows the number the code went to, runs a 60-second countdown
 * before a resend link appears, and passes a completed code to LoginPresenter to log in. setupView
 * must run after the view fields are assigned. It rejects an empty phone number, starts the first
 * countdown, and wires the code input and the resend link. Resending goes through the behavior
 * library's SMSAction, whose callbacks toggle the progress bar and restart the countdown on
 * success. The presenter reports back through the LoginView methods: success finishes the screen
 * and failure clears the code. The presenter is detached in onDestroy.
 */
package com.dornevik.mars.business.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.account.LoginPresenter;
import com.dornevik.mars.business.account.LoginView;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.PhoneUtil;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.view.PhoneCodeLayout;
import com.youzan.mobile.account.behavior.BehaviorCallbackAdapter;
import com.youzan.mobile.account.behavior.BehaviorTouchListener;
import com.youzan.mobile.account.behavior.SMSAction;
import com.youzan.mobile.account.behavior.SmsSource;
import com.youzan.mobile.account.model.login.BaseAccountResult;
import com.youzan.mobile.account.remote.services.SmsType;

public class SmsCodeCertifyFragment extends BaseFragment implements LoginView {

    String phoneNumber;
    TextView phoneHintView;
    TextView secondsView;
    TextView resendView;
    PhoneCodeLayout smsCodeLayout;
    TextView pswLoginView;
    String loginToken;
    String loginType;
    private CountDownTimer countDownTimer;
    /**
     * Created in onCreate with this fragment as its view, and detached in onDestroy.
     */
    private LoginPresenter smsCodeController;
    private boolean canResend = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedBar(false);
        smsCodeController = new LoginPresenter(this);
    }

    void setupView() {
        // An empty number leaves this step nothing to work with, so a toast is shown and the
        // screen closes before any view is touched.
        if(StringUtil.isEmpty(phoneNumber)) {
            ToastUtil.showToast(R.string.toast_error_double_clicked);
            finish();
            return;
        }
        // The span colours only the number. Inserting the prefix afterwards at index 0 shifts the
        // span along with the text. For a prefix of n characters plus the space, the coloured
        // range becomes n+1 to the end.
        SpannableStringBuilder builder = new SpannableStringBuilder(phoneNumber);
        builder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.font_content)), 0,
            phoneNumber.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.insert(0, ResourceUtil.getString(R.string.sms_send_to) + " ");
        phoneHintView.setText(builder);
        startCountDown();
        // The resend link stays hidden until the countdown finishes.
        resendView.setVisibility(View.GONE);
        smsCodeLayout.setSmsCodeListener(new PhoneCodeLayout.SmsCodeListener() {
            @Override
            public void onSmsCodeInput(String code) {
                sendCode(code);
            }
        });
        // The password-login link appears only when no loginToken was passed in (isAllNotEmpty is
        // true for a non-empty value).
        pswLoginView.setVisibility(StringUtil.isAllNotEmpty(loginToken) ?
            View.GONE : View.VISIBLE);

        resendView.setOnTouchListener(new BehaviorTouchListener(new SMSAction(new SmsSource() {
            @Override
            public String phone() {
                // Spaces are stripped here, as in sendCode, while checkEnable validates the number
                // as entered.
                return PhoneUtil.removeSpaces(phoneNumber);
            }

            @Override
            public FragmentActivity getHostActivity() {
                return getActivity();
            }

            @Override
            public boolean checkEnable() {
                // When the number fails validation a toast tells the user, and false is handed
                // back to SMSAction.
                if (PhoneUtil.isPhoneNumber(phoneNumber)) {
                    return true;
                } else {
                    ToastUtil.showToast(R.string.valid_phone_number);
                    return false;
                }
            }

            @Override
            public String getSmsType() {
                return SmsType.INSTANCE.getSMS_TYPE_LOGIN_AND_REGISTER();
            }

            @Override
            public int bizType() {
                return 85;
            }

            @Override
            public String countryCode() {
                return "+86";
            }
        }, new BehaviorCallbackAdapter() {
            @Override
            public void onSucceed(Object o) {
                // A successful send restarts the countdown through onSmsSent, and its first tick
                // hides the resend link again.
                onSmsSent((BaseAccountResult) o);
            }

            @Override
            public void onStartVerify() {
                super.onStartVerify();
                showProgressBar();
            }

            @Override
            public void onEndVerify() {
                super.onEndVerify();
                hideProgressBar();
            }

            @Override
            public void onStartAction() {
                super.onStartAction();
                showProgressBar();
            }

            @Override
            public void onEndAction() {
                super.onEndAction();
                hideProgressBar();
            }

            public void onSmsSent(BaseAccountResult result) {
                ToastUtil.showToast(R.string.sms_code_send);
                startCountDown();
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                ToastUtil.showToast(throwable.getMessage());
            }
        })));
    }

    private void sendCode(String code) {
        // The code and the space-free number go to the presenter together with loginToken, which
        // is null when none was passed in.
        smsCodeController.loginBySms(getActivity(), code, PhoneUtil.removeSpaces(phoneNumber), loginToken);
    }

    @Override
    @Nullable
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks once the fragment is gone. The tick and finish callbacks
        // also null-check the views, because the subclass clears the view fields when the view is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (smsCodeController != null) {
            smsCodeController.detach();
        }
    }

    public void goToPswLogin() {
        Tracker.trackEvent(getActivity(), "password_login",
            "click", ResourceUtil.getString(R.string.evt_psw_login), "");
        PswLoginActivity_.createIntentBuilder(getActivity()).phoneNumber(phoneNumber).start();
    }

    private void startCountDown() {
        // Each call creates a new 60000 ms timer that ticks every 1000 ms. A tick at 42500 ms left
        // shows 42s, because integer division drops the fraction.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                canResend = true;
                if (secondsView != null) {
                    secondsView.setVisibility(View.VISIBLE);
                    secondsView.setText(millisUntilFinished / 1000 + "s");
                }
                if (resendView != null) {
                    resendView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                if (secondsView != null) {
                    secondsView.setVisibility(View.GONE);
                }
                if (resendView != null) {
                    resendView.setVisibility(View.VISIBLE);
                }
                canResend = false;
            }
        };
        countDownTimer.start();
        if (smsCodeLayout != null) {
            // Shows the keyboard on the code input each time a countdown starts; onPause hides it
            // again.
            CommonUtils.showSoftInput(getActivity(), smsCodeLayout);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtils.hideSoftInput(getActivity());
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
        finish();
    }

    @Override
    public void onLoginFailed() {
        // The layout may already be gone if the view was destroyed, so clearing is skipped in that
        // case.
        if (smsCodeLayout != null) {
            smsCodeLayout.clearCode();
        }
    }

    @Override
    public String getPageName() {
        return "sms_code_certify";
    }
}
