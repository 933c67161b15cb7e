/*
 * A list row that binds a Goods entry's title, formatted price, and cover with sold status into
 * child views that GoodsItemView_ supplies after inflation. Every bind sets the cover's corner
 * radius to 0.
 */
package com.dornevik.mars.medium.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.base.entity.Goods;
import com.dornevik.mars.medium.goods.GoodsCoverView;

public class GoodsItemView extends RelativeLayout implements BindableView<Goods> {

    public GoodsItemView(Context context) {
        super(context);
    }

    public GoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Package-private so GoodsItemView_ can assign them; they are null until onViewChanged runs,
     * so setTitle and bindData must come after inflation.
     */
    GoodsCoverView mPic;

    TextView mTitle;

    TextView mPrice;

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void bindData(Goods goods) {
        mTitle.setText(goods.getTitle());
        mPrice.setText(goods.getFormatPrice());
        mPic.setCoverUrlWithStatus(goods.getPicUrl(), goods.soldStatus).setCornerRadius(0);
    }
}
