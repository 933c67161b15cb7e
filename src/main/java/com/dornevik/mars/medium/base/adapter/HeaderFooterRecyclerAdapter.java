/*
 * Adds at most one header and one footer view on top of BaseRecyclerAdapter, reporting counts of 0
 * or 1 and supplying the matching view holders. Header and footer are caller-owned views that are
 * reused as they are. Creating a holder first detaches the view from any parent it had, so it can
 * be attached again.
 */
package com.dornevik.mars.medium.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;

public abstract class HeaderFooterRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    private View footer;

    private View header;

    public HeaderFooterRecyclerAdapter(final Context context) {
        super(context);
    }

    public void setHeader(View header) {
        // Null is ignored; use removeHeader to clear the header.
        if (null != header) {
            this.header = header;
            notifyDataSetChanged();
        }
    }

    public void removeHeader() {
        header = null;
        notifyDataSetChanged();
    }

    public void setFooter(View footer) {
        if (null != footer) {
            this.footer = footer;
            // Reports one insertion at the last position instead of refreshing the whole list.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @Override
    public int getFooterCount() {
        return null == footer ? 0 : 1;
    }

    @Override
    public int getHeaderCount() {
        return null == header ? 0 : 1;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        // A View can have only one parent, so removing it first lets RecyclerView attach it again
        // when a new holder is made.
        ViewGroup vg = (ViewGroup) footer.getParent();
        if (null != vg) {
            vg.removeView(footer);
        }
        return new FixedViewHolder(footer);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        ViewGroup vg = (ViewGroup) header.getParent();
        if (null != vg) {
            vg.removeView(header);
        }
        return new FixedViewHolder(header);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // nothing
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // nothing
    }

    /**
     * Plain holder for the fixed header and footer views.
     */
    public class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
