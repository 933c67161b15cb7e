/*
 * Phone-number login screen that requests an SMS code through a behavior touch listener on its
 * next button. The button is enabled only when the typed text is a valid phone number and the
 * agreement box is checked. setupViews must run after the view fields are bound. It wires the
 * listeners that keep phoneText and agreed current, and both of these feed updateNextButton. A
 * successful SMS request pushes a code-verification fragment for the entered number onto the back
 * stack, and a failure shows a toast.
 */
package com.dornevik.mars.business.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.helper.AgreementTextBuilder;
import com.dornevik.mars.medium.base.activity.SimpleWebViewActivity_;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.PhoneUtil;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.view.MarsEditorView;
import com.dornevik.mars.medium.view.PhoneNumberEditView;
import com.youzan.mobile.account.behavior.BehaviorCallbackAdapter;
import com.youzan.mobile.account.behavior.BehaviorTouchListener;
import com.youzan.mobile.account.behavior.SMSAction;
import com.youzan.mobile.account.behavior.SmsSource;
import com.youzan.mobile.account.model.login.BaseAccountResult;
import com.youzan.mobile.account.remote.services.SmsType;

public class PhoneLoginFragment extends BaseFragment {
    TextView nextButton;
    PhoneNumberEditView phoneInput;
    CheckBox agreeCheckBox;
    TextView agreeText;
    /**
     * Holds the last non-null text from the phone input; a null callback keeps the previous value,
     * so it stays null until the first edit.
     */
    private CharSequence phoneText;
    private boolean agreed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setNeedBar(false);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    void setupViews() {
        // Starts disabled because phoneText and agreed both begin unset; each listener below
        // re-evaluates the button.
        nextButton.setEnabled(false);
        phoneInput.setTextChangedListener(new MarsEditorView.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence text) {
                if (text != null) {
                    phoneText = text;
                }
                updateNextButton();
            }
        });
        CommonUtils.showSoftInput(getActivity(), phoneInput);
        SpannableStringBuilder builder = AgreementTextBuilder.buildAgreementText(getContext());
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setText(builder, TextView.BufferType.SPANNABLE);
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // agreed is read from the checkbox on each click, so it follows the box's
                // current state.
                agreed = agreeCheckBox.isChecked();
                updateNextButton();
            }
        });

        // The touch listener drives the request. The source supplies the formatted number, the
        // host activity and fixed SMS parameters, and checkEnable gates the call. The adapter's
        // start and end hooks show and hide the progress bar around verification and around the
        // action.
        nextButton.setOnTouchListener(new BehaviorTouchListener(
                new SMSAction(new SmsSource() {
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
                        // Validates the raw phoneText rather than the formatted value returned by
                        // phone(). An invalid number shows a toast and blocks the request.
                        if (PhoneUtil.isPhoneNumber(phoneText)) {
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
                        // The payload is cast to BaseAccountResult, but its contents are never
                        // read; success alone moves on to code entry.
                        handleAccountResult((BaseAccountResult) o);
                    }

                    @Override
                    public void onStartVerify() {
                        super.onStartVerify();
                        CommonUtils.hideSoftInput(getActivity());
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

                    public void handleAccountResult(BaseAccountResult accountResult) {
                        showSmsCodeFragment();
                    }

                    @Override
                    public void onFailed(int type, Throwable e) {
                        // The toast text is taken directly from the exception's message.
                        ToastUtil.showToast(e.getMessage());
                    }
                })
        ));
    }

    public void openAgreement() {
        SimpleWebViewActivity_.intentBuilder(getActivity()).url("https://h5.shop.example/v2/feature/CMJiE0m7Fm?feature_type=nohead_footer").start();
    }

    public void openPasswordLogin() {
        Tracker.trackEvent(getActivity(), "password_login", "click", ResourceUtil.getString(R.string.evt_psw_login), "");
        PswLoginActivity_.createIntentBuilder(getActivity()).start();
    }

    private void updateNextButton() {
        // For example, a valid number with the box unchecked gives true && false and keeps the
        // button disabled. Checking the box then enables it without any further typing.
        nextButton.setEnabled(PhoneUtil.isPhoneNumber(phoneText) && agreed);
    }

    private void showSmsCodeFragment() {
        // PhoneLoginFragment_.onDestroyView nulls phoneInput, so a success that arrives after the
        // view is gone adds no fragment.
        if (phoneInput == null) {
            return;
        }
        // The number handed on is getContent(), not the formatted value that was sent with the SMS
        // action.
        SmsCodeCertifyFragment smsFragment = SmsCodeCertifyFragment_.builder().withPhoneNumber(phoneInput.getContent()).build();

        // Any failure of the transaction is caught and only printed, leaving the user on this
        // screen. Examples are a null activity or a commit after the state has been saved.
        try {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.frag_container, smsFragment)
                    .show(smsFragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the keyboard on every resume, but only while the view exists.
        if (phoneInput != null)
            CommonUtils.showSoftInput(getActivity(), phoneInput);
    }

    @Override
    public String getPageName() {
        return "phone_login";
    }
}
