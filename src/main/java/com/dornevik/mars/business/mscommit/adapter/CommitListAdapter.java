/*
 * RecyclerView adapter for the comment list. It keeps its own copy of the rows and binds each one
 * into a holder with an image, title, SKU text and one button. The holder remembers the row it
 * last bound, so the click listener installed once in its constructor acts on the row now shown.
 * The button's label and target depend on hasComment: commented rows open MSCommitDetailActivity,
 * and other rows open MSCommitActivity with their adapter position. Both pages are started for a
 * result with request code 1 on the hosting activity.
 */
package com.dornevik.mars.business.mscommit.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.mscommit.MSCommitActivity;
import com.dornevik.mars.business.mscommit.MSCommitDetailActivity;
import com.dornevik.mars.business.mscommit.data.OrderItemBean;
import com.dornevik.mars.commonkit.thread.util.DimenUtil;
import com.dornevik.mars.commonkit.drawable.ViewDrawableUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.youzan.hotpatch.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价列表页adapter
 */
public class CommitListAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter; setItems copies into it rather than keeping the caller's list.
     */
    private List<OrderItemBean> items = new ArrayList<>();

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.commit_list_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as an ItemViewHolder, so this check passes
        // for each row here.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(items.get(position));
        }
    }

    public void setItems(List<OrderItemBean> data) {
        // Null or empty input is ignored, so the previous rows stay on screen; the list can only
        // be replaced by a non-empty one.
        if (data == null || data.isEmpty()) {
            return;
        }
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView picView;
        private TextView titleView;
        private TextView subTitleView;
        private TextView commitButton;
        /**
         * Updated on every bind, so the single click listener sends the row now shown after
         * recycling.
         */
        private OrderItemBean item;
        private boolean commented;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.picView = (ImageView) itemView.findViewById(R.id.ivPic);
            this.titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            this.subTitleView = (TextView) itemView.findViewById(R.id.tvSubTitle);
            this.commitButton = (TextView) itemView.findViewById(R.id.tvGoCommit);
            this.commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The row is sent as JSON under "create-comment", the same key
                    // MSCommitListActivity reads from its own start intent.
                    intent.putExtra("create-comment", GsonUtil.toJson(item));
                    if (commented) {
                        intent.setClass(v.getContext(), MSCommitDetailActivity.class);
                        ((Activity)v.getContext()).startActivityForResult(intent, 1);
                    } else {
                        // Rows without a comment open the edit page for a result with request code 1.
                        // The row position is passed along; getAdapterPosition returns -1
                        // (NO_POSITION) while the row is being removed.
                        intent.setClass(v.getContext(), MSCommitActivity.class);
                        intent.putExtra("position", getAdapterPosition());
                        ((Activity)v.getContext()).startActivityForResult(intent, 1);
                    }
                }
            });
            // Built once per holder, since the button style does not depend on the row.
            this.commitButton.setBackground(ViewDrawableUtils.createRoundRectDrawable(ResourceUtil.getColor(R.color.commit_tag_stroke), 13.0f, DimenUtil.dp2px(itemView.getContext(), 1.0f)));
        }

        /**
         * A null row leaves the holder's views and stored item from its previous binding.
         */
        private void bind(OrderItemBean item) {
            if (item == null) {
                return;
            }
            this.item = item;
            ImageLoaderUtils.loadImage(item.goodsImage, picView);
            titleView.setText(item.goodsTitle);
            subTitleView.setText(item.skuContent);
            // commented is read at click time to pick the target page, so it must be set here
            // along with the label.
            commented = item.hasComment;
            if (commented) {
                commitButton.setText("查看评价");
            } else {
                commitButton.setText("去评价");
            }
        }
    }
}
