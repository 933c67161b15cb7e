/*
 * Shows one groupon goods item in a grid cell: a cover image, title, formatted sale price and a
 * sold count. Clicking the cover or the title card opens the goods page with a banner_id
 * parameter. The view fields are package-private and are filled by GrouponAllItemView_ after it
 * inflates its layout, so an instance must come from that subclass's build. bannerId should be set
 * through setBannerId, because the click handlers read it.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity;
import com.dornevik.mars.business.groupon.entity.GrouponGoods;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.business.helper.UrlUtils;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.squareup.picasso.Picasso;

public class GrouponAllItemView extends FrameLayout implements BindableView{

    ImageView cover;

    TextView titleView;

    TextView priceView;

    TextView soldNumView;
    CardView titleCard;
    private String bannerId;
    @Override
    public void bindData(Object o) {
        // A non-GrouponGoods argument throws ClassCastException. A null argument is ignored by
        // showGoods, so the cell keeps whatever it showed before.
        showGoods((GrouponGoods)o);
    }

    public GrouponAllItemView(@NonNull Context context) {
        super(context);
    }

    public void showGoods(final GrouponGoods grouponGoods) {
        if (grouponGoods != null) {
            // The image is resized to a 240dp square before it goes into the cover.
            Picasso.get()
                    .load(grouponGoods.picUrl)
                    .resize(ResourceUtil.dpToPx(240.0), ResourceUtil.dpToPx(240.0))
                    .into(cover);
            titleView.setText(grouponGoods.title);
            priceView.setText(CommonUtils.buildLeadingSmallSpan(PriceFormatter.formatFenPriceSimple(grouponGoods.salePrice), 0.7f));
            // With soldNum 12 this shows "已拼12件".
            soldNumView.setText(String.format("已拼%s件", grouponGoods.soldNum));
            // Listeners are replaced on every bind, so a reused cell opens the goods it is showing
            // now. bannerId is read at click time, so a later setBannerId still takes effect.
            cover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsDetailsActivity.openGoodsPage(getContext(), UrlUtils.appendParamIfAbsent(grouponGoods.url, "banner_id", bannerId));
                }
            });
            titleCard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsDetailsActivity.openGoodsPage(getContext(), UrlUtils.appendParamIfAbsent(grouponGoods.url, "banner_id", bannerId));
                }
            });
        }

    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }
}
