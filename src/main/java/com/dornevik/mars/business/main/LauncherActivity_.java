/*
 * SplashActivity subclass that notifies view-changed listeners each time content is set, plus an
 * intent builder that starts it. Unlike the home activity, its onCreate sets no layout. Any call
 * to setContentView, from SplashActivity or later, lands in the overrides below and fires the
 * notifier.
 */
package com.dornevik.mars.business.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LauncherActivity_
        extends SplashActivity
        implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static LauncherActivityIntentBuilder intentBuilder(Context context) {
        return new LauncherActivityIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is active only for injectAnnotations and the superclass
        // onCreate, then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks views up in the activity window, so it finds nothing before content is set.
        return ((T) findViewById(id));
    }

    /**
     * Each overload notifies listeners after the new content is in place, so their lookups can
     * find its views.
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

    public static class LauncherActivityIntentBuilder
            extends ActivityIntentBuilder<LauncherActivityIntentBuilder> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public LauncherActivityIntentBuilder(Context context) {
            super(context, LauncherActivity_.class);
        }

        /**
         * Picks the starter in order: support fragment, platform fragment, Activity context, then
         * plain startActivity, which returns no result. The support fragment path drops
         * lastOptions.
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
