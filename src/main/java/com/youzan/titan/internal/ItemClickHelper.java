/*
 * Turns clicks and long clicks on item views in a RecyclerView with header and footer rows into
 * listener calls that carry the position within the data list. The constructor hands the helper to
 * the adapter through setItemClickHelper. Each dispatch method maps the view to its layout
 * position, drops header, footer and unknown positions, and subtracts the header count.
 */
package com.youzan.titan.internal;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.titan.HeaderFooterAdapter;

public class ItemClickHelper {

    public interface ClickListener {
        void onItemClick(RecyclerView parent, View itemView, int position, long id);
    }

    public interface LongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position, long id);
    }

    private RecyclerView recyclerView;
    private ClickListener clickListener;
    private LongClickListener longClickListener;
    private HeaderFooterAdapter adapter;

    public ItemClickHelper(RecyclerView recyclerView, HeaderFooterAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.adapter.setItemClickHelper(this);
    }

    /**
     * A null listener is ignored, so a listener once set can only be replaced, never cleared.
     */
    public void setOnItemClickListener(ClickListener listener) {
        if (listener != null) {
            clickListener = listener;
        }
    }

    public void setOnItemLongClickListener(LongClickListener onItemLongClickListener) {
        if (onItemLongClickListener != null) {
            this.longClickListener = onItemLongClickListener;
        }
    }

    public void dispatchClick(View view) {
        if (recyclerView != null && adapter != null && clickListener != null) {
            // Example: with 2 headers, a view at layout position 5 reaches the listener as
            // position 3, while the id comes from adapter position 5.
            int position = recyclerView.getChildLayoutPosition(view);
            if (isOutOfRange(position)) return;
            long id = adapter.getItemId(position);
            clickListener.onItemClick(recyclerView
                    , view, position - adapter.getHeaderCount(), id);
        }
    }

    public boolean dispatchLongClick(View view) {
        if (recyclerView != null && adapter != null && longClickListener != null) {
            int position = recyclerView.getChildLayoutPosition(view);
            // False tells the caller the long click was not consumed.
            if (isOutOfRange(position)) return false;
            long id = adapter.getItemId(position);
            return longClickListener.onItemLongClick(recyclerView
                    , view, position - adapter.getHeaderCount(), id);
        }
        return false;
    }

    // True when the position is a header, a footer or outside the data items
    private boolean isOutOfRange(int position) {
        // Example: with 1 header and 4 data items, positions 1 to 4 are accepted. Positions 0 and
        // 5 are rejected, as is -1 for a view without a position, and every position is rejected
        // when getData returns null.
        return adapter.getData() == null || adapter.getData().size() + adapter.getHeaderCount() <= position || adapter.getHeaderCount() > position;
    }
}
