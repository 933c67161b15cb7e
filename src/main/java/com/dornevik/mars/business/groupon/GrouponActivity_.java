/*
 * Subclass of GrouponTabActivity that reads its launch extras, binds the tab views and click
 * handlers, and offers a fluent builder to start it. During onCreate a private
 * OnViewChangedNotifier is swapped in as the current notifier, so this activity registers itself
 * on it, and the previous notifier is restored after super.onCreate. Setting the content view then
 * fires notifyViewChanged, which calls onViewChanged to look up views by id, attach the tab click
 * listeners and run initHeader. Extras are read again whenever setIntent replaces the intent.
 */
package com.dornevik.mars.business.groupon;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrouponActivity_ extends GrouponTabActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Notifier this activity registers on during onCreate; each setContentView overload notifies
     * it, so the view fields are bound right after a layout is set.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before super.onCreate so the registration in initBundle lands
        // on viewHelper, and the returned one is put back afterward so the swap lasts only through
        // creation.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Runs after the notifier is restored; the override below still notifies viewHelper, which
        // triggers onViewChanged and binds the view fields.
        setContentView(R.layout.ac_groupon);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; the cast is unchecked, so a view of the wrong type fails
        // only where the caller casts the result.
        return ((T) findViewById(id));
    }

    private void initBundle(Bundle savedInstanceState) {
        // Registration has to come before setContentView, since notifyViewChanged reaches only
        // listeners that are already registered.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        loadIntentExtras();

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    public static GrouponActivity_.GrouponActivityBuilder intentBuilder(Context context) {
        return new GrouponActivity_.GrouponActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is filled from the current layout; an id missing from the layout leaves its
        // field null.
        newTabText = ((TextView) hasViews.internalFindViewById(R.id.tv_new));
        afterTabText = ((TextView) hasViews.internalFindViewById(R.id.tv_after_time));
        newTabLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_new_title));
        afterTabLabel = ((TextView) hasViews.internalFindViewById(R.id.tv_after_title));
        headerLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.toolbar));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.back));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.title));
        View viewNew = hasViews.internalFindViewById(R.id.ll_new);
        View viewAfter = hasViews.internalFindViewById(R.id.ll_after);
        // Tab click listeners are attached only when the tab containers exist in the layout.
        if (viewNew != null) {
            viewNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GrouponActivity_.this.onNewTabClick();
                }

            });

        }
        if (viewAfter != null) {
            viewAfter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GrouponActivity_.this.onAfterTabClick();
                }

            });

        }

        // Runs last, after the header fields above have been assigned.
        initHeader();
    }

    private void loadIntentExtras() {
        // Each key is copied only when present, so a missing extra leaves its field as it was; the
        // jsonData extra is stored into bannerId.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("jsonData")) {
                bannerId = extras_.getString("jsonData");
            }
            if (extras_.containsKey("originBannerId")) {
                originBannerId = extras_.getString("originBannerId");
            }
        }

    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reload extras so bannerId and originBannerId follow the replacement intent rather than
        // the one the activity started with.
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    /**
     * Fluent builder that fills the intent extras read by loadIntentExtras and starts this
     * activity.
     */
    public static class GrouponActivityBuilder
            extends ActivityIntentBuilder<GrouponActivityBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public GrouponActivityBuilder(Context context) {
            super(context, GrouponActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start route in order of priority: a support fragment, then a platform fragment with
            // lastOptions, then an Activity context; any other context falls back to
            // startActivity, so no result comes back for requestCode.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the key jsonData, which the activity reads into bannerId.
         */
        public GrouponActivity_.GrouponActivityBuilder jsonData(String jsonData) {
            return ((GrouponActivity_.GrouponActivityBuilder) super.extra("jsonData", jsonData));
        }

        public GrouponActivity_.GrouponActivityBuilder originBannerId(String originBannerId) {
            return ((GrouponActivity_.GrouponActivityBuilder) super.extra("originBannerId", originBannerId));
        }

    }

}
