/*
 * MainActivity subclass that sets the act_home layout and notifies view-changed listeners each
 * time content is set, plus an intent builder that starts it. onCreate runs MainActivity's
 * onCreate with this instance's notifier installed, then restores the previous notifier. Only
 * after that does it call setContentView, so the layout does not exist yet during the superclass
 * onCreate.
 */
package com.dornevik.mars.business.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeActivity_
        extends MainActivity
        implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static HomeActivityIntentBuilder intentBuilder(Context context) {
        return new HomeActivityIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only injectAnnotations and the superclass onCreate; the previous
        // notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_home);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Each setContentView overload notifies listeners only after the content exists, so lookups
     * through internalFindViewById can find the new views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectAnnotations(Bundle savedInstanceState) {
    }

    public static class HomeActivityIntentBuilder
            extends ActivityIntentBuilder<HomeActivityIntentBuilder> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public HomeActivityIntentBuilder(Context context) {
            super(context, HomeActivity_.class);
        }

        /**
         * Picks the starter in order: a support fragment, then a platform fragment, then an
         * Activity context, so the result returns to that caller. A context that is not an
         * Activity can only use startActivity, and no result comes back. The support fragment path
         * passes no options.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return (new PostActivityStarter(context));
        }
    }
}
