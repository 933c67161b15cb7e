/*
 * Builds and fills the pages of a product-picture banner: createView makes an ImageView that fills
 * its parent and is cropped to the centre, and onBind loads the picture's url into that view with
 * Glide.
 */
package com.dornevik.mars.business.goodsDetails.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ms.banner.holder.BannerViewHolder;
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity;

public class BannerImageHolder implements BannerViewHolder<GoodsDetailsEntity.PictureBean> {
    /**
     * Set by the latest createView call, and onBind draws into it, so one holder instance serves
     * one page.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {

        imageView = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onBind(Context context, int i, GoodsDetailsEntity.PictureBean data) {
        Glide.with(context).load(data.url).into(imageView);
    }
}
