// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): base of the classic text/arrow/progress headers and footers; not the vendor's code.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

@SuppressWarnings("unchecked")
public abstract class InternalClassics<T extends InternalClassics> extends RelativeLayout implements RefreshInternal {

    protected TextView mTitleText;
    protected ImageView mArrowView;
    protected ImageView mProgressView;
    protected RefreshKernel mRefreshKernel;
    protected int mFinishDuration = 500;

    public InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        mRefreshKernel = kernel;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mProgressView != null) {
            mProgressView.setVisibility(VISIBLE);
            mProgressView.animate().rotationBy(3600f).setDuration(10000).start();
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (mProgressView != null) {
            mProgressView.animate().cancel();
            mProgressView.setRotation(0f);
            mProgressView.setVisibility(GONE);
        }
        return mFinishDuration;
    }

    public T setProgressResource(int resId) {
        if (mProgressView != null) {
            mProgressView.setImageResource(resId);
        }
        return (T) this;
    }

    public T setProgressDrawable(Drawable drawable) {
        if (mProgressView != null) {
            mProgressView.setImageDrawable(drawable);
        }
        return (T) this;
    }

    public T setArrowDrawable(Drawable drawable) {
        if (mArrowView != null) {
            mArrowView.setImageDrawable(drawable);
        }
        return (T) this;
    }

    /** Colours the title text, arrow and progress. */
    public T setAccentColor(int accentColor) {
        if (mTitleText != null) {
            mTitleText.setTextColor(accentColor);
        }
        if (mArrowView != null) {
            mArrowView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        if (mProgressView != null) {
            mProgressView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        return (T) this;
    }
}
