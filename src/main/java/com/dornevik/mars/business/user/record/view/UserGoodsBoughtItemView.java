/*
 * Shows one record group: a date header followed by one UserGoodsViewedItemView for each goods
 * item in the record. init sets a vertical orientation, full width and a white background once the
 * views are found. bindData rebuilds the goods rows on every call.
 */
package com.dornevik.mars.business.user.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.user.record.entity.UserGoodsBoughtRecord;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.base.entity.Goods;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;

public class UserGoodsBoughtItemView extends LinearLayout implements BindableView<UserGoodsBoughtRecord>{

    public UserGoodsBoughtItemView(Context context) {
        super(context);
    }

    public UserGoodsBoughtItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserGoodsBoughtItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    TextView mDate;

    LinearLayout mGoodsContainer;

    void init(){
        setOrientation(VERTICAL);
        // -1 is the value of LayoutParams.MATCH_PARENT, so the row takes its parent's full width.
        ViewUtils.createLayoutBuilder(this).width(-1).apply();
        setBackgroundColor(ResourceUtil.getColor(R.color.white));
    }

    @Override
    public void bindData(UserGoodsBoughtRecord userGoodsViewedRecord) {

        if(userGoodsViewedRecord != null){
            // Old rows are removed before the list is checked for null, so a record with a null
            // list shows only its date.
            mGoodsContainer.removeAllViews();
            setVisibility(VISIBLE);
            mDate.setText(userGoodsViewedRecord.date);

            if(userGoodsViewedRecord.list != null) {
                for(Goods goods : userGoodsViewedRecord.list){
                    // Each goods item gets a new view from UserGoodsViewedItemView_.build, which
                    // is bound here before it is added.
                    UserGoodsViewedItemView goodsViewedItemView = UserGoodsViewedItemView_.build(getContext());
                    goodsViewedItemView.bindData(goods);
                    mGoodsContainer.addView(goodsViewedItemView);
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

}
