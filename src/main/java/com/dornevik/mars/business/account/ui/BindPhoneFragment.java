/*
 * Shows the phone-binding step. The next button is enabled only when the entered text is a phone
 * number and the agreement box is ticked. Touching the button runs an SMS action that sends a
 * login-and-register code to that number, and on success SmsCodeCertifyFragment is pushed with the
 * number, loginToken and loginType. The view fields and the two strings are filled in from outside
 * before initViews runs.
 */
package com.dornevik.mars.business.account.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.helper.AgreementTextBuilder;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.PhoneUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.view.MarsEditorView;
import com.dornevik.mars.medium.view.PhoneNumberEditView;
import com.youzan.mobile.account.behavior.BehaviorCallbackAdapter;
import com.youzan.mobile.account.behavior.BehaviorTouchListener;
import com.youzan.mobile.account.behavior.SMSAction;
import com.youzan.mobile.account.behavior.SmsSource;
import com.youzan.mobile.account.model.login.BaseAccountResult;
import com.youzan.mobile.account.remote.services.SmsType;

public class BindPhoneFragment extends BaseFragment {

    TextView titleView;
    TextView subtitleView;
    TextView nextButton;
    PhoneNumberEditView phoneInput;
    String loginToken;
    String loginType;
    CheckBox agreeCheckBox;
    TextView agreeText;

    /**
     * Last known checkbox state and phone text; updateNextButton and checkEnable both read these
     * rather than the views.
     */
    private boolean agreed = false;
    private CharSequence phoneText;

    @Override
    public String getPageName() {
        return "bind_phone";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setNeedBar(false);
    }

    /**
     * Needs every view field to be bound. The next button is disabled first, so it stays off until
     * a valid number and the agreement are both in.
     */
    void initViews() {
        titleView.setVisibility(View.GONE);
        nextButton.setEnabled(false);
        subtitleView.setText(R.string.bind_phone);
        phoneInput.setTextChangedListener(new MarsEditorView.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence text) {
                // A null text keeps the previous phoneText, but the button state is still
                // recomputed.
                if (text != null) {
                    phoneText = text;
                }
                updateNextButton();
            }
        });
        // Waits 150 ms before asking for the soft keyboard on the phone field.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                CommonUtils.showSoftInput(getActivity(), phoneInput);
            }

        }, 150);
        SpannableStringBuilder ags = AgreementTextBuilder.buildAgreementText(getContext());
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setText(ags, TextView.BufferType.SPANNABLE);
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the box on each click, so agreed follows its current state.
                agreed = agreeCheckBox.isChecked();
                updateNextButton();
            }
        });
        // The SMS request starts from a touch listener, not a click listener. checkEnable checks
        // phoneText again at that moment and shows a toast instead of sending if it is not a phone
        // number. The number sent is getFormatPhoneNumber, while navigateToSmsCode passes
        // getContent.
        nextButton.setOnTouchListener(new BehaviorTouchListener(new SMSAction(new SmsSource() {
            @Override
            public FragmentActivity getHostActivity() {
                return getActivity();
            }

            @Override
            public String phone() {
                return phoneInput.getFormatPhoneNumber();
            }

            @Override
            public int bizType() {
                return 85;
            }

            @Override
            public String countryCode() {
                return "+86";
            }

            @Override
            public boolean checkEnable() {
                if (!PhoneUtil.isPhoneNumber(phoneText)) {
                    ToastUtil.showToast(R.string.valid_phone_number);
                    return false;
                }
                return true;
            }

            @Override
            public String getSmsType() {
                return SmsType.INSTANCE.getSMS_TYPE_LOGIN_AND_REGISTER();
            }
        }, new BehaviorCallbackAdapter() {
            @Override
            public void onSucceed(Object result) {
                handleResult((BaseAccountResult) result);
            }

            // The verify and action phases both show the progress bar at start and hide it at end,
            // each after the adapter's own handling.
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

            // The result is not inspected; any success moves on to the code-entry step.
            public void handleResult(BaseAccountResult result) {
                navigateToSmsCode();
            }

            @Override
            public void onFailed(int bizType, Throwable t) {
                // Shows the failure's message as a toast; bizType is not used.
                ToastUtil.showToast(t.getMessage());
            }
        })));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        phoneInput.bindActivity(getActivity());
    }

    /**
     * Example: with a valid number and the box unchecked, the button stays disabled; ticking the
     * box enables it without retyping.
     */
    private void updateNextButton() {
        nextButton.setEnabled(PhoneUtil.isPhoneNumber(phoneText) && agreed);
    }

    private void navigateToSmsCode() {
        // phoneInput is null once the view has been destroyed, so a late success does nothing.
        if (phoneInput == null) {
            return;
        }
        SmsCodeCertifyFragment certifyFragment = SmsCodeCertifyFragment_
                .builder()
                .withPhoneNumber(phoneInput.getContent())
                .withLoginToken(loginToken)
                .withLoginType(loginType)
                .build();
        // The code fragment is added on top instead of replacing this one, and the back stack
        // entry lets back return here. Any failure, such as getActivity() returning null after
        // detach, is printed and swallowed.
        try {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frag_container, certifyFragment)
                    .show(certifyFragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
