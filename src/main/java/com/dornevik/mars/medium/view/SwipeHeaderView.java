package com.dornevik.mars.medium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * Header of {@link SuperSwipeRefreshLayout}: tells whether releasing now refreshes.
 */
public class SwipeHeaderView extends LinearLayout {

    protected TextView textView;

    public SwipeHeaderView(Context context) {
        this(context, null);
    }

    public SwipeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = addLabel(this);
        setPullEnable(false);
    }

    /** The centred, padded label of a swipe header or footer, added to it. */
    static TextView addLabel(LinearLayout layout) {
        layout.setGravity(Gravity.CENTER);
        TextView label = new TextView(layout.getContext());
        int padding = ResourceUtil.dpToPx(15.0);
        label.setPadding(0, padding, 0, padding);
        layout.addView(label);
        return label;
    }

    public void setPullEnable(boolean enable) {
        textView.setText(enable ? R.string.release_to_refresh : R.string.pull_to_refresh);
    }
}
