/*
 * Subclass of SearchGoodsActivity that binds its views, menu item and back-key handling. onCreate
 * makes a private notifier active, registers the activity with it through initFromBundle, runs the
 * superclass, restores the old notifier and sets the layout. Every setContentView variant then
 * fires the notifier. onViewChanged therefore looks up the empty, error, list and grid views and
 * calls afterViews each time the content is replaced.
 */
package com.dornevik.mars.business.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchGoodsActivity_ extends SearchGoodsActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Returns a new builder bound to the given context on each call.
     */
    public static SearchGoodsIntentBuilder createIntent(Context context) {
        return new SearchGoodsIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must happen while this notifier is active, so the swap wraps initFromBundle
        // and super.onCreate and is undone before setContentView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(2130968606);
    }

    // Before API level 5 the framework does not route the back key to onBackPressed()
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held key triggers onBackPressed, and the superclass still
        // handles the event afterwards.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131689475, menu);
        // The item is looked up after the menu is inflated into this menu, so it is null if the
        // menu lacks that id.
        this.searchItem = menu.findItem(2131624288);
        return super.onCreateOptionsMenu(menu);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.emptyView = hasViews.findViewById(2131624041);
        this.resultListView = (ListView) hasViews.findViewById(2131624042);
        this.errorView = hasViews.findViewById(2131624043);
        this.categoryListView = (ListView) hasViews.findViewById(2131624047);
        this.goodsGridView = (GridView) hasViews.findViewById(2131624045);
        afterViews();
    }
}
