package com.dornevik.mars.business.guide.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * An AppBarLayout that hands each change of its vertical offset to one listener.
 */
public class SuperAppBarLayout extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {

    public interface OnOffsetChangeListener {
        void onOffsetChanged(int verticalOffset);
    }

    private OnOffsetChangeListener offsetChangeListener;

    public SuperAppBarLayout(Context context) {
        super(context);
        addOnOffsetChangedListener(this);
    }

    public SuperAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(this);
    }

    public void setOffsetChangeListener(OnOffsetChangeListener listener) {
        offsetChangeListener = listener;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (offsetChangeListener != null) {
            offsetChangeListener.onOffsetChanged(verticalOffset);
        }
    }
}
