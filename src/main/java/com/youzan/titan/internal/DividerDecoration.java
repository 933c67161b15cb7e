package com.youzan.titan.internal;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the list dividers: a divider follows every item whose position the
 * {@link VisibilityProvider} does not hide.
 */
public abstract class DividerDecoration extends RecyclerView.ItemDecoration {

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected VisibilityProvider visibilityProvider;

    protected boolean isHidden(int position, RecyclerView parent) {
        return position == RecyclerView.NO_POSITION
                || (visibilityProvider != null && visibilityProvider.shouldHideDivider(position, parent));
    }
}
