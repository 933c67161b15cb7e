/*
 * Subclass of SearchActivity that fills its view fields, menu item and intent extras, and offers
 * an IntentBuilder to start it. onCreate swaps in its own OnViewChangedNotifier, registers itself
 * and reads extras before SearchActivity.onCreate runs. It then restores the previous notifier and
 * sets act_search as content. Each setContentView overload notifies the helper, which calls
 * onViewChanged to look up views and then run initViews. Extras are read again whenever setIntent
 * is called.
 */
package com.dornevik.mars.business.search.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchActivity_
        extends SearchActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the static registerOnViewChangedListener call in
        // initInjections attaches this activity to lifecycleHelper. Restoring the previous
        // notifier afterwards leaves the shared static slot as it was.
        OnViewChangedNotifier previousLifecycleHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        // Extras are read before super.onCreate, so the fields already hold the intent values
        // while SearchActivity.onCreate runs.
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousLifecycleHelper);
        // The layout is set after the notifier is restored. notifyViewChanged goes through this
        // activity's own lifecycleHelper, where the listener was registered, so onViewChanged
        // still fires.
        setContentView(R.layout.act_search);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a wrong expected type fails only where the result is used, not
        // here.
        return (T) findViewById(id);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each layout change reruns onViewChanged, so the view fields and
        // initViews are redone whenever the content view is replaced.
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null if the current layout lacks that id. initViews runs only after all
        // six fields are assigned, so it can use any of them.
        suggestionList = ((ListView) hasViews.internalFindViewById(R.id.list_suggestion));
        searchHeaderLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_menu));

        compositeTab = ((TextView) hasViews.internalFindViewById(R.id.tv_comprehensive));
        salesTab = ((TextView) hasViews.internalFindViewById(R.id.tv_sales));
        priceTab = ((TextView) hasViews.internalFindViewById(R.id.tv_price));
        membershipTab = ((TextView) hasViews.internalFindViewById(R.id.tv_members));
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_custom_search, menu);
        // searchMenuItem is assigned before super.onCreateOptionsMenu, so anything that runs from
        // there can already use it.
        searchMenuItem = menu.findItem(R.id.action_search);
        return super.onCreateOptionsMenu(menu);
    }

    private void injectExtras_() {
        // With no extras, or with a key absent, the matching field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("searchKey")) {
                // Keys and fields differ in name: searchKey fills categoryName, openFrom fills
                // page, isVipGO fills isVipSearch and isKeyVip fills isMemberSearch.
                categoryName = ((String) extras_.getString("searchKey"));
            }
            if (extras_.containsKey("searchCategory")) {
                categoryJson = ((String) extras_.getString("searchCategory"));
            }
            if (extras_.containsKey("openFrom")) {
                page = ((int) extras_.getInt("openFrom"));
            }
            if (extras_.containsKey("isVipGO")) {
                isVipSearch = ((boolean) extras_.getBoolean("isVipGO"));
            }
            if (extras_.containsKey("isKeyVip")) {
                isMemberSearch = ((boolean) extras_.getBoolean("isKeyVip"));
            }
            if (extras_.containsKey("cyclePosition")) {
                cyclePosition = ((int) extras_.getInt("cyclePosition"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // onCreate does not run again for a new intent, so re-reading here keeps the fields in
        // step with the latest one.
        injectExtras_();
    }

    /**
     * Each setter puts one extra under the exact key injectExtras_ reads and returns the builder
     * for chaining.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, SearchActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder setKeyword(String searchKey) {
            return super.extra("searchKey", searchKey);
        }

        public IntentBuilder setCategory(String searchCategory) {
            return super.extra("searchCategory", searchCategory);
        }

        public IntentBuilder setSource(int openFrom) {
            return super.extra("openFrom", openFrom);
        }

        public IntentBuilder setVipSearch(boolean vipGo) {
            return super.extra("isVipGO", vipGo);
        }

        public IntentBuilder setMemberSearch(boolean keyVip) {
            return super.extra("isKeyVip", keyVip);
        }

        public IntentBuilder setCyclePosition(int cyclePosition) {
            return super.extra("cyclePosition", cyclePosition);
        }

    }
}
