package com.dornevik.mars.medium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dornevik.mars.R;

/**
 * Full-size loading overlay (id {@code view_loading}) with a spinner in the middle. While the page
 * is blocked it takes every touch, so the views below cannot be used.
 */
public class LoadingView extends FrameLayout {

    private boolean blockPage;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(R.id.view_loading);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void blockPage(boolean block) {
        blockPage = block;
        setClickable(block);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return blockPage || super.onTouchEvent(event);
    }
}
