/*
 * Shows one row per nick entry, with a small avatar and a masked nickname followed by " 正在拼".
 * onCreateViewHolder inflates item_avatar_groupon and looks up the avatar and name views once per
 * holder. onBindViewHolder then fills them from the list entry at that position.
 */
package com.dornevik.mars.business.groupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.groupon.remote.GrouponNickResponse;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;

import java.util.List;

public class GrouponAvatarAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Kept as the same list object passed in, so outside changes to it show up once the adapter is
     * notified; null counts as an empty list.
     */
    private List<GrouponNickResponse.NickInfo> nickItems;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns an AvatarViewHolder.
        bindAvatarHolder((AvatarViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAvatarHolder(parent, viewType);
    }

    public GrouponAvatarAdapter(Context context, List<GrouponNickResponse.NickInfo> items) {
        this.context = context;
        this.nickItems = items;
    }

    public AvatarViewHolder createAvatarHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar_groupon, parent, false);
        return new AvatarViewHolder(itemView);
    }

    public void bindAvatarHolder(final AvatarViewHolder holder, int position) {
        ImageView imageView = holder.avatarView;
        // The avatar URL is resized for a 20dp image and loaded together with
        // R.drawable.ic_seller_avatar as the drawable argument.
        ImageLoaderUtils.loadImage(ViewUtils.getResizedImageUrl(nickItems.get(position).avatar, ResourceUtil.dpToPx(20.0), false), imageView, R.drawable.ic_seller_avatar);
        // The nickname goes through CommonUtils.maskName, then the fixed suffix is appended.
        holder.nickNameView.setText(CommonUtils.maskName(nickItems.get(position).nickName) + " 正在拼");
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before any data is set.
        if (nickItems != null) {
            return nickItems.size();
        }
        return 0;
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nickNameView;

        AvatarViewHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.kol_avatar);
            nickNameView = (TextView) view.findViewById(R.id.nick_name);

        }
    }
}
