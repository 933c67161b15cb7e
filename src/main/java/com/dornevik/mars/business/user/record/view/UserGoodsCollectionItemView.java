/*
 * Shows one collected goods item with its title, formatted price, cover image and a sold-out
 * marker. bindData passes straight to bind, and a null item hides the row.
 */
package com.dornevik.mars.business.user.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.base.entity.Goods;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.ViewUtils;

public class UserGoodsCollectionItemView extends RelativeLayout implements BindableView<Goods> {


    public UserGoodsCollectionItemView(Context context) {
        super(context);
    }

    public UserGoodsCollectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserGoodsCollectionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These four views are assigned by UserGoodsCollectionItemView_ after inflation and are null
     * before that.
     */
    TextView titleView;

    ImageView coverView;

    ImageView mSoldOut;

    TextView priceView;

    public void bind(Goods data){
        if(data != null){
            setVisibility(VISIBLE);
            titleView.setText(data.getTitle());
            priceView.setText(data.getFormatPrice());
            ImageLoaderUtils.loadImage(data.getPicUrl(), coverView);
            ViewUtils.setViewsVisible(data.isSoldOut(), mSoldOut);
        } else{
            setVisibility(GONE);
        }

    }

    /**
     * The adapter entry point; the result is the same as calling bind directly.
     */
    @Override
    public void bindData(Goods data) {
        bind(data);
    }
}
