// Stand-in for next-ui (com.mcxiaoke.next.ui.endless): a ListView that tells its listener when the last item comes into view; not the vendor's code.
package com.mcxiaoke.next.ui.endless;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class EndlessListView extends ListView {

    private OnFooterRefreshListener onFooterRefreshListener;
    private int notifiedCount = -1;

    public EndlessListView(Context context) {
        super(context);
    }

    public EndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndlessListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        onFooterRefreshListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        notifiedCount = -1;
        super.setAdapter(adapter);
    }

    /** ListView calls this after every scroll and layout. Each item count is reported once. */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int count = getCount();
        if (onFooterRefreshListener != null && count > 0 && count != notifiedCount
                && getLastVisiblePosition() >= count - 1) {
            notifiedCount = count;
            onFooterRefreshListener.onFooterRefresh(this);
        }
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(EndlessListView listView);
    }
}
