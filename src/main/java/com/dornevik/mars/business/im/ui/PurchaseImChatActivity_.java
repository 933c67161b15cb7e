/*
 * Extends PurchaseImChatActivity to read the "data" string extra and bind views. initialize reads
 * the extra, then registers this activity with its private notifier while that notifier is the
 * current static one. The layout is set after super.onCreate, and every setContentView overload
 * notifies the notifier so onViewChanged calls bindViews. setIntent re-reads the extra, and intent
 * returns a PurchaseImChatIntentBuilder for a Context.
 */
package com.dornevik.mars.business.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PurchaseImChatActivity_
        extends PurchaseImChatActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static PurchaseImChatIntentBuilder intent(Context context) {
        return new PurchaseImChatIntentBuilder(context);
    }

    private void initialize(Bundle savedInstanceState) {
        // Runs before super.onCreate, so data is already filled when the superclass onCreate runs.
        readDataExtra();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void readDataExtra() {
        Bundle extras_ = getIntent().getExtras();
        // Null extras or a missing key leave data unchanged.
        if (extras_ != null) {
            if (extras_.containsKey("data")) {
                this.data = extras_.getString("data");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored right after super.onCreate, which limits the swap to
        // registration and superclass setup.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(0x7f04001a);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform level 5, key code 4 with repeat count 0 also calls onBackPressed; the
        // superclass always gets the event.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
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
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacing intent without the key keeps the old data value.
        readDataExtra();
    }

}
