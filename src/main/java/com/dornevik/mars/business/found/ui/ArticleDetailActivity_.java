/*
 * Activity subclass that reads the launch extras into ArticleDetailPagerActivity's fields, sets
 * the act_article_detail layout, binds the vertical pager and then calls setupViewPager. In
 * onCreate the extras are read before super.onCreate and the layout is set after it, which fires
 * the notifier so that onViewChanged runs. The nested builder writes extras under the same four
 * keys that readExtras looks for, so a key renamed on only one side is silently lost.
 */
package com.dornevik.mars.business.found.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.view.verticalviewpager.DummyViewPager;

import java.util.HashMap;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleDetailActivity_
        extends ArticleDetailPagerActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier before init makes registerOnViewChangedListener target this
        // instance's notifier; the old one is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_article_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    /**
     * Each setContentView overload notifies, so any later content change binds viewPager again and
     * calls setupViewPager again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static ArticleDetailActivityBuilder builder(Context context) {
        return new ArticleDetailActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = (DummyViewPager) hasViews.internalFindViewById(R.id.vertical_viewpager);
        setupViewPager();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        // A field is overwritten only when its key is present, so a missing key keeps the earlier
        // value, and with no extras at all nothing changes; originBannerId is stored in
        // preBannerId.
        if (extras_ != null) {
            if (extras_.containsKey("articleId")) {
                articleId = extras_.getLong("articleId");
            }
            if (extras_.containsKey("extras")) {
                params = (HashMap<String, String>) extras_.getSerializable("extras");
            }
            if (extras_.containsKey("originBannerId")) {
                preBannerId = extras_.getString("originBannerId");
            }
            if (extras_.containsKey("mdParams")) {
                mdParams = extras_.getString("mdParams");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading after the intent is replaced keeps the fields in step with the newest intent;
        // the pager is not set up again here.
        super.setIntent(newIntent);
        readExtras();
    }

    public static class ArticleDetailActivityBuilder
            extends ActivityIntentBuilder<ArticleDetailActivityBuilder> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public ArticleDetailActivityBuilder(Context context) {
            super(context, ArticleDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a platform fragment, then an Activity context;
            // any other context gets a plain start with no request code, so no result comes back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored as a long extra, matching the getLong in readExtras.
         */
        public ArticleDetailActivityBuilder articleId(long articleId) {
            return super.extra("articleId", articleId);
        }

        public ArticleDetailActivityBuilder extras(HashMap<String,String> extras) {
            return super.extra("extras", extras);
        }

        public ArticleDetailActivityBuilder originBannerId(String originBannerId) {
            return super.extra("originBannerId", originBannerId);
        }

        public ArticleDetailActivityBuilder mdParams(String mdParams) {
            return super.extra("mdParams", mdParams);
        }
    }

}
