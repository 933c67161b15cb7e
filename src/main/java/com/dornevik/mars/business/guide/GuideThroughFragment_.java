/*
 * Subclass of GuideThroughFragment that inflates frag_walk_through and binds its views through the
 * AndroidAnnotations OnViewChangedNotifier API. onCreate registers this fragment on hooks_,
 * onViewCreated fires hooks_, and onViewChanged then binds pager and indicator, wires the skip
 * button to goHome and calls setupPager.
 */
package com.dornevik.mars.business.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.view.tabIndicator.CircleIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * link : {@link GuideThroughFragment}
 */
public final class GuideThroughFragment_
    extends GuideThroughFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView_;
    private final OnViewChangedNotifier hooks_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // hooks_ is the current notifier only while injectFromBundle registers this fragment; then
        // the previous notifier returns.
        OnViewChangedNotifier previousOnCreateHooks = OnViewChangedNotifier.replaceNotifier(this.hooks_);
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnCreateHooks);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups return null whenever no root view exists.
        if (rootView_ == null) {
            return null;
        }
        return ((T) rootView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.frag_walk_through, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView_ = null;
        // Clearing pager and indicator with the view releases the old hierarchy; they are bound
        // again when the view is recreated.
        pager = null;
        indicator = null;
    }

    private void injectFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hooks_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.view_pager));
        indicator = ((CircleIndicator) hasViews.internalFindViewById(R.id.circle_indicator));
        View view_btn_skip = hasViews.internalFindViewById(R.id.btn_skip);
        // A layout without the skip button simply offers no way to skip.
        if (view_btn_skip!= null) {
            view_btn_skip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    goHome();
                }

            }
            );
        }
        // setupPager needs both pager and indicator, so it runs only after both are bound above.
        setupPager();
    }

}
