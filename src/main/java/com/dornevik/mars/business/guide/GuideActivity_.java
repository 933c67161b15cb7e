/*
 * Subclass of GuideActivity that binds its views through the AndroidAnnotations
 * OnViewChangedNotifier API. onCreate installs hooks_ as the current notifier so that this
 * activity registers itself as a listener on it, restores the previous notifier, then sets the
 * act_guide layout. Each setContentView override fires hooks_, which calls onViewChanged; that
 * wires the login_frame click to openLogin and then calls initViews.
 */
package com.dornevik.mars.business.guide;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * link : {@link GuideActivity}
 */
public final class GuideActivity_
    extends GuideActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier hooks_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in injectFromBundle add this activity to
        // hooks_ rather than to another notifier.
        OnViewChangedNotifier previousOnCreateHooks = OnViewChangedNotifier.replaceNotifier(this.hooks_);
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnCreateHooks);
        // This call fires hooks_, so initViews runs here, after the listener was registered.
        setContentView(R.layout.act_guide);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void injectFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        hooks_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        hooks_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        hooks_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_view = ((View) hasViews.internalFindViewById(R.id.login_frame));
        if (view_view!= null) {
            view_view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openLogin();
                }

            }
            );
        }
        initViews();
    }

}
