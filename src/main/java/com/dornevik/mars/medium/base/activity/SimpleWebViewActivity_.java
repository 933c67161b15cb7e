/*
 * Concrete UrlActivity that copies the url, title, refer, openBy, bannerId and disableRefresh
 * extras into its inherited fields before UrlActivity.onCreate reads them. It also supplies an
 * IntentBuilder_ for starting it with those extras. It follows the AndroidAnnotations HasViews
 * contract: its own OnViewChangedNotifier is installed during super.onCreate, and each
 * setContentView overload notifies listeners after the content view changes. setIntent re-reads
 * the extras so a new intent updates the fields.
 */
package com.dornevik.mars.medium.base.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleWebViewActivity_
        extends UrlActivity
        implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static SimpleWebViewActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new SimpleWebViewActivity_.IntentBuilder_(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier for init and super.onCreate, then restores the
        // previous one, so listeners registered during that window attach to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        // Extras must be injected before super.onCreate, because UrlActivity.onCreate uses url,
        // title and bannerId at once.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The fragment transaction from UrlActivity.onCreate is committed asynchronously, so
        // frag_container from this layout exists by the time it runs.
        setContentView(R.layout.act_simple_web);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets view-change listeners look up views in this activity.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Keys that are absent leave the fields at their current values (null or false for a new
        // instance).
        if (extras_!=null) {
            if (extras_.containsKey("url")) {
                this.url = extras_.getString("url");
            }
            if (extras_.containsKey("title")) {
                this.title = extras_.getString("title");
            }
            if (extras_.containsKey("refer")) {
                this.refer = extras_.getString("refer");
            }
            if (extras_.containsKey("openBy")) {
                this.openBy = extras_.getString("openBy");
            }
            // IntentBuilder_ has no setter for bannerId, so this key is filled only by other
            // senders.
            if (extras_.containsKey("bannerId")) {
                this.bannerId = extras_.getString("bannerId");
            }
            if (extras_.containsKey("disableRefresh")) {
                this.disableRefresh = extras_.getBoolean("disableRefresh");
            }
        }
    }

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

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only keys present in the new intent overwrite fields; the others keep the values from
        // the earlier intent.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<SimpleWebViewActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SimpleWebViewActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order is the support fragment, then the platform fragment, then the Activity
            // context for a result; any other context falls back to a plain start.
            if (fragmentSupport_!=null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!=null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // With a non-Activity context the requestCode is dropped and no result
                        // comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public SimpleWebViewActivity_.IntentBuilder_ url(String _url) {
            // Each setter stores an extra under the same key that injectExtras_ reads.
            return super.extra("url", _url);
        }

        public SimpleWebViewActivity_.IntentBuilder_ setTitle(String _title) {
            return super.extra("title", _title);
        }

        public SimpleWebViewActivity_.IntentBuilder_ setRefer(String _refer) {
            return super.extra("refer", _refer);
        }

        public SimpleWebViewActivity_.IntentBuilder_ setOpenBy(String _openBy) {
            return super.extra("openBy", _openBy);
        }

        public SimpleWebViewActivity_.IntentBuilder_ setDisableRefresh(boolean _disableRefresh) {
            return super.extra("disableRefresh", _disableRefresh);
        }
    }
}
