/*
 * Shows one viewed goods item as a cover, title and formatted price; a tap passes the item's url
 * to ExtendedUrlRouter.openGoodsUrl. init fixes the cover size at 100dp once goodsCoverView is
 * set. bindData fills the views and installs a new click listener on every bind.
 */
package com.dornevik.mars.business.user.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.base.entity.Goods;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.goods.GoodsCoverView;

public class UserGoodsViewedItemView extends RelativeLayout implements BindableView<Goods> {

    public UserGoodsViewedItemView(Context context) {
        super(context);
    }

    public UserGoodsViewedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserGoodsViewedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    GoodsCoverView goodsCoverView;

    TextView titleView;

    TextView priceView;

    /**
     * Dereferences goodsCoverView, so it must be called only after that field is assigned.
     */
    void init(){
        goodsCoverView.setImageSize(ResourceUtil.dpToPx(100));
    }

    @Override
    public void bindData(final Goods goods) {
        if(goods != null){
            setVisibility(VISIBLE);
            titleView.setText(goods.getTitle());
            priceView.setText(goods.getFormatPrice());
            goodsCoverView.setCoverUrlWithStatus(goods.getPicUrl(), goods.soldStatus);
            // The listener captures this bind's goods item and replaces any listener from an
            // earlier bind.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The app routes only when StringUtil.isAllNotEmpty accepts the url; otherwise
                    // the tap is ignored.
                    if(StringUtil.isAllNotEmpty(goods.url)){
                        ExtendedUrlRouter.openGoodsUrl(goods.url, getContext());
                    }
                }
            });
        } else {
            setVisibility(GONE);
        }
    }
}
