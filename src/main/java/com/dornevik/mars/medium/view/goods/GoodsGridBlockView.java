/*
 * A grid cell that shows a Goods entry's title, formatted price and cover image, and opens the
 * entry's url in UrlActivity when the cover is tapped. Its view fields are assigned, and init is
 * called, by GoodsGridBlockView_ after the layout is inflated, so onBindView needs those fields
 * set first.
 */
package com.dornevik.mars.medium.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.dornevik.mars.medium.base.entity.Goods;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;

public class GoodsGridBlockView extends RelativeLayout {

    /**
     * Package-private so GoodsGridBlockView_ in the same package can assign it.
     */
    TextView mTitle;

    TextView mPrice;

    ImageView mCover;

    public GoodsGridBlockView(Context context) {
        super(context);
    }

    public GoodsGridBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsGridBlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Two columns with three padding gaps. For example, a 1080px screen with 12px padding gives
     * (1080 - 36) / 2 = 522, which becomes both the minimum and maximum cover height.
     */
    void init() {
        int itemWidth = (ResourceUtil.getScreenWidth() - ResourceUtil
                .getDimensionPixelSize(R.dimen.padding_grid_goods_item) * 3) / 2;
        mCover.setMinimumHeight(itemWidth);
        mCover.setMaxHeight(itemWidth);
    }

    public void onBindView(final Goods goods) {
        mTitle.setText(goods.title);
        mPrice.setText(goods.getFormatPrice());
        ImageLoaderUtils.loadImage(goods.getPicUrl(), mCover);
        mCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlActivity.open(getContext(), goods.url, ViewUtils.getPageUri(GoodsGridBlockView.this));
            }
        });
    }
}
