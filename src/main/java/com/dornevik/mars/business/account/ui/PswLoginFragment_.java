/*
 * Subclass of PswLoginFragment that wires its views and arguments through the AndroidAnnotations
 * view-change notifier. In onCreate it registers this fragment as a listener on its own notifier
 * and reads the preset phone from the arguments. onCreateView keeps the root view, then
 * onViewCreated fires the notifier. onViewChanged then looks up each view, attaches the click
 * handlers and calls setupViews last. onDestroyView nulls the root and every view field so no view
 * outlives its layout. The nested builder stores arguments in a Bundle and builds instances of
 * this subclass.
 */
package com.dornevik.mars.business.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.view.MarsEditorView;
import com.dornevik.mars.medium.view.PhoneNumberEditView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PswLoginFragment_
    extends PswLoginFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the span of super.onCreate, so listeners registered
        // in that span attach to this fragment's notifier. The previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            // Before onCreateView or after onDestroyView every lookup returns null.
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's onCreateView is tried first. Only if it returns null is frag_psw_login
        // inflated into the container, unattached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_psw_login, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        loginButton = null;
        phoneInput = null;
        passwordInput = null;
        agreeCheckBox = null;
        agreeText = null;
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

    public static PswLoginFragmentBuilder builder() {
        return new PswLoginFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loginButton = ((TextView) hasViews.internalFindViewById(R.id.btn_login));
        phoneInput = ((PhoneNumberEditView) hasViews.internalFindViewById(R.id.phone_input));
        passwordInput = ((MarsEditorView) hasViews.internalFindViewById(R.id.psw_input));
        agreeCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.check_agree));
        agreeText = ((TextView) hasViews.internalFindViewById(R.id.tv_agree));
        View _viewForgetPsw = hasViews.internalFindViewById(R.id.btn_forget_psw);
        View _viewToSmsLogin = hasViews.internalFindViewById(R.id.btn_to_smscode_login);
        View _viewUserAgree = hasViews.internalFindViewById(R.id.user_agree);
        // Each listener is attached only when the view exists in the layout. A layout without one
        // of these ids simply loses that action.
        if (_viewForgetPsw!= null) {
            _viewForgetPsw.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PswLoginFragment_.this.openBrowser();
                }

            }
            );
        }
        if (_viewToSmsLogin!= null) {
            _viewToSmsLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PswLoginFragment_.this.goToPhoneLogin();
                }

            }
            );
        }
        if (_viewUserAgree!= null) {
            _viewUserAgree.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PswLoginFragment_.this.openAgreement();
                }

            }
            );
        }
        // setupViews runs after all the fields above are assigned, so it can use them.
        setupViews();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args!= null) {
            // When the key is absent, presetPhone keeps its own value. A key that is present with
            // a null value sets it to null.
            if (args.containsKey("initPhoneNumber")) {
                presetPhone = args.getString("initPhoneNumber");
            }
        }
    }

    public static class PswLoginFragmentBuilder
        extends FragmentBuilder
    {


        @Override
        public PswLoginFragment build() {
            PswLoginFragment_ fragment_ = new PswLoginFragment_();
            // args comes from FragmentBuilder and holds whatever withInitPhoneNumber put in.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PswLoginFragmentBuilder withInitPhoneNumber(String initPhoneNumber) {
            args.putString("initPhoneNumber", initPhoneNumber);
            return this;
        }

    }

}
