package com.dornevik.mars.medium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * Footer of {@link SuperSwipeRefreshLayout}: tells whether releasing now loads more.
 */
public class SwipeFooterView extends LinearLayout {

    protected TextView textView;

    public SwipeFooterView(Context context) {
        this(context, null);
    }

    public SwipeFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = SwipeHeaderView.addLabel(this);
        setPushEnable(false);
    }

    public void setPushEnable(boolean enable) {
        textView.setText(enable ? R.string.release_to_load_more : R.string.push_to_load_more);
    }
}
