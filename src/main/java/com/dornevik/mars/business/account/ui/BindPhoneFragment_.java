/*
 * Binds BindPhoneFragment to its layout and arguments. onCreate registers this fragment as a view
 * listener and copies the loginToken and loginType arguments into the fields before the base
 * onCreate runs. onCreateView keeps or inflates the root view. onViewCreated fires the notifier,
 * so onViewChanged finds each view and then calls initViews. onDestroyView drops the root and
 * every view reference, and FragmentBuilder_ stores the two values in the arguments of a new
 * instance.
 */
package com.dornevik.mars.business.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.view.PhoneNumberEditView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindPhoneFragment_
        extends BindPhoneFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initAnnotations runs while this fragment's viewHelper is installed, so its listener
        // attaches there; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any lookup at those times
        // leaves the field null.
        return ((rootView == null)?null:(T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The base class may supply its own view; frag_phone_login is inflated only when it
        // returns null, and it is not attached to parent.
        rootView = super.onCreateView(inflater, parent, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_phone_login, parent, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the fields releases the old views and makes phoneInput null, which
        // navigateToSmsCode checks for.
        rootView = null;
        titleView = null;
        subtitleView = null;
        nextButton = null;
        phoneInput = null;
        agreeCheckBox = null;
        agreeText = null;
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        injectFragmentArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled before initViews, which uses them at once. The ids are as written:
        // psw_login for titleView and title for subtitleView.
        titleView = ((TextView) hasViews.internalFindViewById(R.id.psw_login));
        subtitleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        nextButton = ((TextView) hasViews.internalFindViewById(R.id.btn_next));
        phoneInput = ((PhoneNumberEditView) hasViews.internalFindViewById(R.id.phone_input));
        agreeCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.check_agree));
        agreeText = ((TextView) hasViews.internalFindViewById(R.id.tv_agree));
        initViews();
    }

    private void injectFragmentArguments() {
        Bundle args = this.getArguments();
        // Missing arguments or missing keys leave the fields unchanged.
        if (args!= null) {
            if (args.containsKey("loginToken")) {
                this.loginToken = args.getString("loginToken");
            }
            if (args.containsKey("loginType")) {
                this.loginType = args.getString("loginType");
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder {

        @Override
        public BindPhoneFragment build() {
            // Values travel through setArguments, so the fragment keeps them when it is
            // re-created, and injectFragmentArguments reads them back.
            BindPhoneFragment_ fragment_ = new BindPhoneFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }

        public FragmentBuilder_ loginToken(String loginToken) {
            this.args.putString("loginToken", loginToken);
            return this;
        }

        public FragmentBuilder_ loginType(String loginType) {
            this.args.putString("loginType", loginType);
            return this;
        }
    }

}
