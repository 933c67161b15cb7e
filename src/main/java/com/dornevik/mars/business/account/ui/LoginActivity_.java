/*
 * Extends LoginActivity with intent and view wiring. The "account" extra is read into account, and
 * the layout is set after super.onCreate. onViewChanged then fills accountEdit and passwordEdit,
 * hooks three click targets to login, register and forgotPassword, and calls bindViews. The
 * private notifier is the current static notifier only during initialize, so this activity
 * registers with it. Every setContentView overload fires that notifier, which re-runs
 * onViewChanged.
 */
package com.dornevik.mars.business.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static LoginIntentBuilder intent(Context context) {
        return new LoginIntentBuilder(context);
    }

    public static LoginIntentBuilder intent(Fragment fragment) {
        return new LoginIntentBuilder(fragment);
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so account is already filled when the superclass onCreate
        // runs.
        readAccountExtra();
    }

    private void readAccountExtra() {
        Bundle extras_ = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, and a missing key leaves account
        // at its current value rather than clearing it.
        if (extras_!= null) {
            if (extras_.containsKey("account")) {
                this.account = extras_.getString("account");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the prior notifier, which is restored once super.onCreate
        // returns, so only listeners registered in this window attach to injector.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(0x7f04001d);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platform levels below 5, key code 4 with repeat count 0 also calls onBackPressed; the
        // event goes to the superclass in every case.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == 4)&&(event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups may return null: both fields are assigned anyway, while each click listener is
        // attached only if its view is found.
        this.accountEdit = ((EditText) hasViews.findViewById(0x7f0e0063));
        this.passwordEdit = ((EditText) hasViews.findViewById(0x7f0e0065));
        View view_login = hasViews.findViewById(0x7f0e0068);
        if (view_login!= null) {
            view_login.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LoginActivity_.this.login();
                }

            }
            );
        }
        View view_register = hasViews.findViewById(0x7f0e0067);
        if (view_register!= null) {
            view_register.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LoginActivity_.this.register();
                }

            }
            );
        }
        View view_forgot_password = hasViews.findViewById(0x7f0e0066);
        if (view_forgot_password!= null) {
            view_forgot_password.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LoginActivity_.this.forgotPassword();
                }

            }
            );
        }
        // Called last so bindViews sees accountEdit and passwordEdit already assigned.
        bindViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reads the extra so a replacing intent updates account; if the new intent lacks the
        // key, the earlier value stays.
        readAccountExtra();
    }

}
