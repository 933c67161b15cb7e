/*
 * Binds PhoneLoginFragment to the frag_phone_login layout and provides a builder that creates this
 * subclass with arguments. onCreate registers this object on its own notifier, and onCreateView
 * keeps the root view. onViewCreated fires the notifier, and onViewChanged then looks up the four
 * fields, attaches the two link handlers and calls setupViews. onDestroyView nulls the root and
 * the fields, which is what the null checks in showSmsCodeFragment and onResume depend on.
 */
package com.dornevik.mars.business.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhoneLoginFragment_
        extends PhoneLoginFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        registerNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups go through the stored root, not getView(), and return null before onCreateView
        // or after onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the superclass supplies no view; attachToRoot is false since the
            // container receives the view from the fragment manager.
            contentView_ = inflater.inflate(R.layout.frag_phone_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        this.nextButton = null;
        this.phoneInput = null;
        this.agreeCheckBox = null;
        this.agreeText = null;
    }

    private void registerNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.nextButton = hasViews.internalFindViewById(R.id.btn_next);
        this.phoneInput = hasViews.internalFindViewById(R.id.phone_input);
        this.agreeCheckBox = hasViews.internalFindViewById(R.id.check_agree);
        this.agreeText = hasViews.internalFindViewById(R.id.tv_agree);
        View agreementLink = hasViews.internalFindViewById(R.id.user_agree);
        View passwordLoginLink = hasViews.internalFindViewById(R.id.psw_login);
        if (agreementLink != null) {
            agreementLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneLoginFragment_.this.openAgreement();
                }
            });
        }
        if (passwordLoginLink != null) {
            passwordLoginLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneLoginFragment_.this.openPasswordLogin();
                }
            });
        }
        // Must come last because setupViews dereferences nextButton, phoneInput, agreeText and
        // agreeCheckBox without null checks. The two links, by contrast, are optional and are
        // skipped when absent.
        setupViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, PhoneLoginFragment> {
        @Override
        public PhoneLoginFragment build() {
            // Builds the concrete subclass so that the view binding above happens; the arguments
            // collected by the builder become the fragment's arguments.
            PhoneLoginFragment_ fragment_ = new PhoneLoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
