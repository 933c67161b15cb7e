/*
 * A search-result cell that shows a goods title, sales count, price and cover, an optional VIP
 * price row, and shop and activity tags. bindData for SearchResultGoods also sends an asynchronous
 * view event when the entry has a banner id, then resets and fills the tag views. The
 * SearchGoodsEntity overload instead uses originPrice to choose between a two-price display and a
 * single price, and it leaves the tag views unchanged. The child view fields are not assigned in
 * this class and must be set before any bind call.
 */
package com.dornevik.mars.medium.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.business.search.view.SearchResultGoods;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.base.entity.SearchGoodsEntity;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.goods.GoodsCoverView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGoodsItemView extends RelativeLayout implements BindableView<SearchResultGoods> {

    public SearchGoodsItemView(Context context) {
        super(context);
    }

    public SearchGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchGoodsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    GoodsCoverView mPic;

    TextView mSellNum;

    TextView mTitle;

    TextView mPrice;

    LinearLayout llVip;

    TextView tvVipPrice;

    View vDot;

    TextView tvTag;

    TextView tvViewdShop;


    public void setTitle(String title) {
        mTitle.setText(title);
    }

    void init() {
        // Half the screen width after subtracting a fixed 15px. On a 1080px screen, (1080 - 15) /
        // 2 = 532 after integer division.
        int itemWidth = (ResourceUtil.getScreenWidth() - 15) / 2;
        mPic.setImageSize(itemWidth);
    }

    @Override
    public void bindData(SearchResultGoods goods) {
        if (goods != null) {
            mTitle.setText(goods.getTitle());
            mPrice.setText(goods.getFormatPrice());
            mSellNum.setText(goods.getFormatSellNum());
            mPic.setCoverUrl("");
            mPic.setCornerRadius(0).setCoverUrl(goods.getPicUrl());

            // A positive vipPrice shows the VIP row with that value, formatted by formatFenNumber
            // and prefixed with ¥. Zero or negative hides the row, so a reused view does not keep
            // an earlier VIP price.
            if (goods.vipPrice > 0) {
                llVip.setVisibility(VISIBLE);
                tvVipPrice.setText(String.format("¥%s", PriceFormatter.formatFenNumber(goods.vipPrice)));
            } else {
                llVip.setVisibility(GONE);
            }

            // Only entries with a non-empty bannerId are tracked. The payload holds a one-element
            // list under view_objs, serialized to JSON, with item_id and goods_id both set to the
            // goods id.
            if (StringUtil.isAllNotEmpty(goods.bannerId)) {
                HashMap<String, String> objInfo = new HashMap<>();
                List<Map<String, String>> items = new ArrayList<>();
                Map<String, String> item = new HashMap<>();
                item.put("item_id", String.valueOf(goods.id));
                item.put("item_type", "goods");
                item.put("goods_id", String.valueOf(goods.id));
                item.put("banner_id", goods.bannerId);
                items.add(item);
                objInfo.put("view_objs", JsonUtils.toJson(items));
                Tracker.trackEventAsync(getContext(), "view", "view", objInfo, "", 500);
            }
        }
        // Runs even when goods is null, so the tag views are still reset to hidden.
        fillAtmosphere(goods);
    }

    private void fillAtmosphere(SearchResultGoods goods) {
        tvViewdShop.setVisibility(GONE);
        // INVISIBLE rather than GONE keeps the tag's space in the layout when it has no text.
        tvTag.setVisibility(INVISIBLE);
        vDot.setVisibility(GONE);

        if (goods == null) {
            return;
        }
        // The dot shows only when both a shop tag and an activity type are present.
        if (goods.getShopTag() != null && !StringUtil.isEmpty(goods.activityType)) {
            vDot.setVisibility(VISIBLE);
        }
        if (goods.getShopTag() != null) {
            tvViewdShop.setVisibility(VISIBLE);
            tvViewdShop.setText(goods.getShopTag());
        }
        if (!StringUtil.isEmpty(goods.activityType)) {
            tvTag.setText(goods.activityType);
            tvTag.setVisibility(VISIBLE);
        }
    }


    public void bindData(SearchGoodsEntity goods) {
        if (goods != null) {
            mTitle.setText(goods.getTitle());
            mSellNum.setText(goods.getFormatSellNum());
            mPic.setCornerRadius(0).setCoverUrl(goods.getPicUrl());

            // Here a positive originPrice selects the two-price layout: the VIP row shows the
            // current price, and mPrice shows originPrice as a small bold span. Otherwise mPrice
            // shows the formatted current price and the VIP row is hidden.
            if (goods.originPrice > 0) {
                llVip.setVisibility(VISIBLE);
                tvVipPrice.setText(String.format("¥%s", PriceFormatter.formatFenNumber(goods.price)));
                mPrice.setText(CommonUtils.makeSmallBoldSpan(PriceFormatter.formatFenPriceSimple(goods.originPrice)));
            } else {
                llVip.setVisibility(GONE);
                mPrice.setText(goods.getFormatPrice());
            }
        }
    }

}
