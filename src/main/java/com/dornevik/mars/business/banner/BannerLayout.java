package com.dornevik.mars.business.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner of pages held by a RecyclerView: pages snap one at a time, the next page can peek in by
 * paddingRight, and with auto play it moves on every autoPlayDuration ms (back to the first page
 * at the end when infinite). The listener hears the page that has settled.
 */
public class BannerLayout extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onChangeItem(int position);
    }

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView.Adapter adapter;
    private OnBannerItemClickListener listener;
    private boolean infinite;
    private boolean autoPlaying;
    private int autoPlayDuration = 4000;
    private int currentPosition;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = adapter != null ? adapter.getItemCount() : 0;
            if (!autoPlaying || count <= 1) {
                return;
            }
            int next = currentPosition + 1;
            if (next >= count) {
                if (!infinite) {
                    return;
                }
                next = 0;
                recyclerView.scrollToPosition(next);
            } else {
                recyclerView.smoothScrollToPosition(next);
            }
            changeItem(next);
            handler.postDelayed(this, autoPlayDuration);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setClipToPadding(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        position = layoutManager.findFirstVisibleItemPosition();
                    }
                    if (position != RecyclerView.NO_POSITION) {
                        changeItem(position);
                    }
                }
            }
        });
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void changeItem(int position) {
        if (position != currentPosition) {
            currentPosition = position;
            if (listener != null) {
                listener.onChangeItem(position);
            }
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        currentPosition = 0;
        recyclerView.setAdapter(adapter);
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public void setPaddingRight(int paddingRight) {
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                paddingRight, recyclerView.getPaddingBottom());
    }

    /**
     * 0 lays pages side by side, 1 stacks them vertically.
     */
    public void setOrientation(int orientation) {
        layoutManager.setOrientation(orientation == 1 ? LinearLayoutManager.VERTICAL
                : LinearLayoutManager.HORIZONTAL);
    }

    /**
     * Pages snap one at a time, so the fling speed does not change how far a fling goes.
     */
    public void setflingScale(double flingScale) {
    }

    public void setAutoPlayDuration(int autoPlayDuration) {
        this.autoPlayDuration = autoPlayDuration;
    }

    public void setAutoPlaying(boolean autoPlaying) {
        this.autoPlaying = autoPlaying;
        handler.removeCallbacks(autoPlayTask);
        if (autoPlaying) {
            handler.postDelayed(autoPlayTask, autoPlayDuration);
        }
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlaying) {
            setAutoPlaying(true);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            handler.removeCallbacks(autoPlayTask);
        } else if (autoPlaying) {
            setAutoPlaying(true);
        }
    }
}
