/*
 * Binds a list of banner entities into RecyclerView rows. Each row shows an image loaded with
 * Glide, a name, and an optional description and tag, and tapping the image passes the entity's
 * appUrl to ExtendedUrlRouter.openGoodsUrl. The adapter keeps the caller's list reference, so each
 * bind and click reads whatever that list holds at that moment.
 */
package com.dornevik.mars.business.found.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornevik.mars.R;
import com.dornevik.mars.business.found.entity.BannerEntity;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    /**
     * Used for Glide requests and click routing; row inflation uses the parent's context instead.
     */
    private Context context;
    private List<BannerEntity> banners;


    public BannerAdapter(Context context, List<BannerEntity> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_found_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, final int position) {
        // Clears the holder and returns before binding when hdImage is null or empty, so a
        // recycled holder shows nothing from the previous item.
        if (banners.get(position).hdImage == null || banners.get(position).hdImage.isEmpty()) {
            Glide.with(context).load((String) null).into(holder.image);
            holder.image.setOnClickListener(null);
            holder.nameText.setText(null);
            holder.descriptionText.setVisibility(View.GONE);
            holder.tagText.setVisibility(View.GONE);
            return;
        }
        // getItemCount returns banners.size(), so position is already below the size and the
        // modulo leaves it unchanged; for example, position 3 of 5 gives 3.
        final int realPosition = position % banners.size();

        // Check if this viewholder contains description
        if(!TextUtils.isEmpty(banners.get(realPosition).description)){
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(banners.get(realPosition).description);
        } else {
            holder.descriptionText.setVisibility(View.GONE);
        }

        // Check if this viewholder contains tag
        if(!TextUtils.isEmpty(banners.get(realPosition).tag)){
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText(banners.get(realPosition).tag);
        } else {
            holder.tagText.setVisibility(View.GONE);
        }

        // The name is set on every bind, so a null name clears text left over from a recycled row.
        holder.nameText.setText(banners.get(realPosition).name);
        String url = banners.get(realPosition).hdImage;
        final ImageView bannerView = holder.image;

        Glide.with(context)
                .load(url)
                .into(bannerView);


        // Each bind replaces the listener. It looks up the list when clicked, using the captured
        // index, so a change to the list after binding changes which appUrl opens.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtendedUrlRouter.openGoodsUrl(banners.get(realPosition).appUrl, context);
            }
        });

    }

    /**
     * A null list yields zero rows, so onBindViewHolder never indexes it.
     */
    @Override
    public int getItemCount() {
        if(banners != null){
            return banners.size();
        }
        return 0;
    }

    /**
     * Looks up the four child views once per inflated row, so later binds don't search the
     * hierarchy again.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameText;
        TextView descriptionText;
        TextView tagText;

        BannerViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.image);
            this.nameText = (TextView) view.findViewById(R.id.title);
            this.descriptionText = (TextView) view.findViewById(R.id.tv_content);
            this.tagText = (TextView) view.findViewById(R.id.tv_tag);
        }

    }
}
