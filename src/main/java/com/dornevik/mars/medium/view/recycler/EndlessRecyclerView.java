package com.dornevik.mars.medium.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornevik.mars.medium.base.adapter.HeaderFooterRecyclerAdapter;
import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * RecyclerView that asks for the next page when the user scrolls to its last row. While
 * load-more is enabled and no load is running, reaching the end calls the listener and marks the
 * view loading until {@link #setLoading(boolean)} false. A footer row (when the adapter is a
 * {@link HeaderFooterRecyclerAdapter}) shows a spinner while loading or a message.
 */
public class EndlessRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore(EndlessRecyclerView view);
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;
    private final LinearLayout footerView;
    private final ProgressBar footerProgress;
    private final TextView footerText;

    public EndlessRecyclerView(Context context) {
        this(context, null);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A vertical list unless the layout or the host sets another layout manager.
        if (getLayoutManager() == null) {
            setLayoutManager(new android.support.v7.widget.LinearLayoutManager(context));
        }
        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int padding = ResourceUtil.dpToPx(10.0);
        footerView.setPadding(0, padding, 0, padding);
        footerProgress = new ProgressBar(context);
        footerText = new TextView(context);
        footerView.addView(footerProgress, new LinearLayout.LayoutParams(ResourceUtil.dpToPx(20.0), ResourceUtil.dpToPx(20.0)));
        footerView.addView(footerText);
        resetFooter();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (loadMoreEnabled && !loading && onLoadMoreListener != null && dy >= 0
                        && !recyclerView.canScrollVertically(1)) {
                    setLoading(true);
                    onLoadMoreListener.onLoadMore(EndlessRecyclerView.this);
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof HeaderFooterRecyclerAdapter) {
            ((HeaderFooterRecyclerAdapter) adapter).setFooter(footerView);
        }
        super.setAdapter(adapter);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            footerView.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.GONE);
        } else {
            footerProgress.setVisibility(View.GONE);
        }
    }

    public void showFooterMessage(String message) {
        footerView.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText(message);
    }

    /** Shows a "retry" footer; a tap on it loads more again. */
    public void showRetry() {
        showFooterMessage(getContext().getString(com.dornevik.mars.R.string.retry));
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footerView.setOnClickListener(null);
                if (onLoadMoreListener != null && !loading) {
                    setLoading(true);
                    onLoadMoreListener.onLoadMore(EndlessRecyclerView.this);
                }
            }
        });
    }

    public void resetFooter() {
        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        footerText.setText(null);
    }
}
