/*
 * Extends PswLoginActivity so that the optional phoneNumber extra is copied into its phoneNumber
 * field and its views are bound after content is set. It also provides an intent builder that can
 * carry that extra. Extras are read during onCreate before super.onCreate runs, and again whenever
 * setIntent replaces the intent. Each setContentView overload fires this instance's notifier with
 * the activity as the lookup source.
 */
package com.dornevik.mars.business.account.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PswLoginActivity_
        extends PswLoginActivity
        implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        registerNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void registerNotifier(Bundle savedInstanceState) {
        // Runs before super.onCreate, so phoneNumber is already set when the superclass builds its
        // content.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ createIntentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no phoneNumber key, the field keeps its current value; a present key
        // holding null sets it to null.
        if (extras_!=null) {
            if (extras_.containsKey("phoneNumber")) {
                phoneNumber = extras_.getString("phoneNumber");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading after replacement keeps phoneNumber in step with the newest intent.
        injectExtras();
    }

    // IntentBuilder는 생성되는 Acitivity에 값을 전달하는 데 사용
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PswLoginActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Uses the same launch order as the phone-login builder: support fragment, platform
            // fragment, Activity context, then a plain start.
            if (fragmentSupport_!=null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_!=null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ phoneNumber(String phoneNumber) {
            // Uses the key phoneNumber, the same key injectExtras reads, so the two must stay
            // identical.
            return super.extra("phoneNumber", phoneNumber);
        }

    }

}
