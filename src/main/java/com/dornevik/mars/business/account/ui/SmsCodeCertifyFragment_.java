/*
 * Subclass of SmsCodeCertifyFragment that fills its fields from the arguments and from its layout.
 * In onCreate it registers this fragment with its own view-change notifier and copies phoneNumber,
 * loginToken and loginType from the arguments. onCreateView keeps the root view, and onViewCreated
 * fires the notifier. onViewChanged then looks up the five views, attaches the password-login
 * click handler and finally calls setupView. onDestroyView clears the root and the view fields,
 * which the parent's countdown callbacks check for null. The nested builder collects the three
 * strings as arguments.
 */
package com.dornevik.mars.business.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.view.PhoneCodeLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SmsCodeCertifyFragment_
    extends SmsCodeCertifyFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier only around super.onCreate routes any listener registration made
        // during that call to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are read before super.onCreate, so the fields are set before the presenter is
        // created and well before setupView needs phoneNumber.
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            // There is no root before onCreateView or after onDestroyView, so lookups return null
            // at those times.
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // frag_sms_code_certify is inflated only when the parent returns no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_sms_code_certify, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        phoneHintView = null;
        secondsView = null;
        resendView = null;
        smsCodeLayout = null;
        pswLoginView = null;
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SmsCodeCertifyFragmentBuilder builder() {
        return new SmsCodeCertifyFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        phoneHintView = ((TextView) hasViews.internalFindViewById(R.id.phone_hint));
        secondsView = ((TextView) hasViews.internalFindViewById(R.id.seconds_set));
        resendView = ((TextView) hasViews.internalFindViewById(R.id.btn_resend));
        smsCodeLayout = ((PhoneCodeLayout) hasViews.internalFindViewById(R.id.sms_code));
        pswLoginView = ((TextView) hasViews.internalFindViewById(R.id.psw_login));
        if (pswLoginView!= null) {
            pswLoginView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SmsCodeCertifyFragment_.this.goToPswLogin();
                }

            }
            );
        }
        // setupView must run last. It reads every view field assigned above, and when phoneNumber
        // is empty it exits early and closes the screen.
        setupView();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args!= null) {
            // An absent key leaves the field as it was. Each builder method stores its value even
            // when it is null, which makes the key present with a null value.
            if (args.containsKey("phoneNumber")) {
                phoneNumber = args.getString("phoneNumber");
            }
            if (args.containsKey("loginToken")) {
                loginToken = args.getString("loginToken");
            }
            if (args.containsKey("loginType")) {
                loginType = args.getString("loginType");
            }
        }
    }

    public static class SmsCodeCertifyFragmentBuilder
        extends FragmentBuilder
    {


        @Override
        public SmsCodeCertifyFragment build() {
            SmsCodeCertifyFragment_ fragment_ = new SmsCodeCertifyFragment_();
            // The builder returns this subclass, so the argument reading and view wiring above
            // take effect.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SmsCodeCertifyFragmentBuilder withPhoneNumber(String phoneNumber) {
            args.putString("phoneNumber", phoneNumber);
            return this;
        }

        public SmsCodeCertifyFragmentBuilder withLoginToken(String loginToken) {
            args.putString("loginToken", loginToken);
            return this;
        }

        public SmsCodeCertifyFragmentBuilder withLoginType(String loginType) {
            args.putString("loginType", loginType);
            return this;
        }

    }

}
