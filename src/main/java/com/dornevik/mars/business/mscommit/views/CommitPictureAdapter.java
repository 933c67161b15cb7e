package com.dornevik.mars.business.mscommit.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.youzan.mobile.zanim.picker.core.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the review picture grid: one square cell per picked picture, then an "add" cell
 * while fewer than the maximum are picked.
 */
public class CommitPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, MediaEntity media, View image);
    }

    private static final int TYPE_PICTURE = 0;
    private static final int TYPE_ADD = 1;

    private final OnAddClickListener addClickListener;
    private OnItemClickListener itemClickListener;
    private List<MediaEntity> pictures = new ArrayList<>();
    private int maxCount;

    public CommitPictureAdapter(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setPictures(List<MediaEntity> pictures) {
        this.pictures = pictures == null ? new ArrayList<MediaEntity>() : pictures;
    }

    public List<MediaEntity> getPictures() {
        return pictures;
    }

    @Override
    public int getItemCount() {
        return pictures.size() < maxCount ? pictures.size() + 1 : pictures.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < pictures.size() ? TYPE_PICTURE : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        int size = ResourceUtil.dpToPx(72.0);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        int margin = ResourceUtil.dpToPx(4.0);
        params.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ImageView image = (ImageView) holder.itemView;
        if (getItemViewType(position) == TYPE_ADD) {
            image.setImageResource(R.drawable.icon_add_pic);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick();
                    }
                }
            });
            return;
        }
        final MediaEntity media = pictures.get(position);
        Glide.with(image.getContext()).load(media.getPath()).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (itemClickListener != null && index != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(index, media, image);
                }
            }
        });
    }
}
