/*
 * Lists message fields for a goods detail screen: each MessageItem whose type is "image" is shown
 * as an upload row, any other as a text row. Edits from either kind of row are written back into
 * the item's message field, so getMessages returns what was entered. Tapping an upload row opens
 * its image picker and remembers that row. The host must forward onActivityResult and
 * onRequestPermissionsResult to this adapter so the remembered row receives the picker and
 * permission results.
 */
package com.dornevik.mars.business.goodsDetails.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity;
import com.dornevik.mars.business.goodsDetails.view.GoodsMessageItemView;
import com.dornevik.mars.business.goodsDetails.view.GoodsMessageItemView_;
import com.dornevik.mars.business.goodsDetails.view.GoodsUploadView;
import com.dornevik.mars.business.goodsDetails.view.GoodsUploadView_;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    private List<GoodsDetailsEntity.MessageItem> messages = new ArrayList<>();
    /**
     * The upload row tapped last; null until the first tap, and results go only to this row.
     */
    private GoodsUploadView uploadView;
    /**
     * Kept from the constructor and handed to each upload view.
     */
    private Context context;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public MessageAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    public MessageViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        // View type 4 comes from getItemViewType for items of type "image"; any other type builds
        // a text row.
        if (i == 4) {//图片上传
            GoodsUploadView goodsUploadView = GoodsUploadView_.build(viewGroup.getContext());
            // The upload view gets the context given to the constructor, not the parent view's
            // context.
            goodsUploadView.setContext(context);
            return new MessageViewHolder(goodsUploadView);
        }
        return new MessageViewHolder(GoodsMessageItemView_.build(viewGroup.getContext()));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((MessageViewHolder) viewHolder, i);
    }

    public void bindHolder(@NonNull MessageViewHolder viewHolder, int position) {
        if (viewHolder.itemView instanceof GoodsMessageItemView) {
            ((GoodsMessageItemView) viewHolder.itemView).bind(messages.get(position));

            ((GoodsMessageItemView) viewHolder.itemView).setOnEditorActionListener(new GoodsMessageItemView.OnEditorActionListener() {
                @Override
                public void onEditorAction(String s) {
                    Log.e("MessageAdapter", s);
                    // Text from the row is stored in the item at its bound position, where
                    // getMessages exposes it.
                    messages.get(position).message = s;
                }
            });
        } else if (viewHolder.itemView instanceof GoodsUploadView) {
            ((GoodsUploadView) viewHolder.itemView).bind(messages.get(position));//渲染
            ((GoodsUploadView) viewHolder.itemView).setOnEditorActionListener(new GoodsUploadView.OnEditorActionListener() {
                @Override
                public void onEditorAction(String s) {
                    Log.e("MessageAdapter", s);
                    messages.get(position).message = s;
                }
            });
            ((GoodsUploadView) viewHolder.itemView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GoodsUploadView) viewHolder.itemView).showPickImageDialog();
                    // Remembered after the picker dialog opens, so later results reach the row
                    // that was tapped.
                    uploadView = ((GoodsUploadView) viewHolder.itemView);
                }
            });

        }

    }

    @Override
    public int getItemViewType(int position) {
        // type must be non-null here; only the exact string "image" gives type 4, anything else
        // gives 2.
        if (messages.get(position).type.equals("image")) {
            Log.e("MessageAdapter", "image = 4");
            return 4;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setMessages(List<GoodsDetailsEntity.MessageItem> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so it reflects the edits written back from the
     * rows.
     */
    public List<GoodsDetailsEntity.MessageItem> getMessages() {
        return messages;
    }

    /**
     * Does nothing until some upload row has been tapped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (uploadView != null) {
            uploadView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (uploadView != null) {
            uploadView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected class MessageViewHolder extends RecyclerView.ViewHolder {
        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
