/*
 * CoordinatorLayout behavior that makes the attached view depend on any RecyclerView sibling, so
 * it is laid out after that sibling and notified when it changes.
 */
package com.dornevik.mars.business.found.view;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FoundBannerBehavior extends CoordinatorLayout.Behavior<View> {

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Defers to the base behavior, which reports that the child was not changed.
        return super.onDependentViewChanged(parent, child, dependency);

    }

}
