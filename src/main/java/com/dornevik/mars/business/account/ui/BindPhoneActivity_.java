/*
 * Extends BindPhoneActivity with view and extra injection. onCreate installs its own
 * OnViewChangedNotifier while the base class runs, and each setContentView fires it so listeners
 * can look up views. The loginToken and loginType extras are copied from the intent into the
 * inherited fields. IntentBuilder_ builds the matching intent and starts the activity for a result
 * from a fragment, an activity or a plain context.
 */
package com.dornevik.mars.business.account.ui;

import android.app.Activity;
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

public final class BindPhoneActivity_ extends BindPhoneActivity implements HasViews {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier makes listeners registered during super.onCreate attach to this
        // activity's viewHelper; the notifier that was active before is restored afterwards.
        // Extras are injected before super.onCreate, so the base class already sees both fields.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) this.findViewById(id);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    public static IntentBuilder_ builder(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Only keys present in the extras overwrite the fields. A missing key, or no extras at all,
     * leaves the current value, so an intent without loginType keeps an earlier one.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("loginToken")) {
                this.loginToken = extras_.getString("loginToken");
            }
            if (extras_.containsKey("loginType")) {
                this.loginType = extras_.getString("loginType");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Injects again after the new intent is stored, because injectExtras_ reads getIntent().
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<BindPhoneActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, BindPhoneActivity_.class);
        }

        /**
         * Picks the launcher in this order: support fragment, platform fragment, then an Activity
         * context. A context that is not an Activity cannot receive a result, so it falls back to
         * startActivity and the request code is not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public BindPhoneActivity_.IntentBuilder_ loginToken(String loginToken) {
            return super.extra("loginToken", loginToken);
        }

        public BindPhoneActivity_.IntentBuilder_ loginType(String loginType) {
            return super.extra("loginType", loginType);
        }
    }

}
