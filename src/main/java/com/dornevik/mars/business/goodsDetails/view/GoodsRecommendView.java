/*
 * Card for one recommended goods item: it shows the title, price, sales count and cover, plus a
 * VIP price row when the item has one. A tap on the cover logs a tracking event and then opens
 * that item's detail page. The child views are bound by a subclass, which calls init to size the
 * cover, and bind then fills in the card.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.tools.DoubleUtils;
import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity;
import com.dornevik.mars.business.goodsDetails.entity.GoodsItemBean;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.business.helper.UrlUtils;
import com.dornevik.mars.medium.browser.BrowserUrls;
import com.dornevik.mars.medium.goods.GoodsCoverView;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.Tracker;

import java.util.HashMap;
import java.util.Map;

public class GoodsRecommendView extends RelativeLayout {

    GoodsCoverView goodsCover;

    TextView tvTitle;

    TextView tvPrice;

    TextView tvSellNum;

    TextView tvViewedShop;

    View vDot;

    TextView tvTag;

    LinearLayout llVip;

    TextView tvVipPrice;

    public GoodsRecommendView(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    // Called once the child views are bound
    void init() {
        // Half the screen width after a 15px gap, using integer division; a 1080px screen gives
        // (1080 - 15) / 2 = 532.
        int width = (ResourceUtil.getScreenWidth() - 15) / 2;

        goodsCover.setImageSize(width);
    }

    public void bind(final GoodsItemBean item,final String banner,final long goodsId) {
        // A null item leaves the card's previous contents and click listener in place.
        if (item != null) {
            tvTitle.setText(item.getTitle());
            tvPrice.setText(item.getFormatPrice());
            tvSellNum.setText(item.getFormatSellNum());
            goodsCover.setCornerRadius(0)
              .setCoverUrl(item.imageUrl);

            // A VIP price of zero or less hides the VIP row; a positive one is formatted by
            // formatFenNumber and shown with a ¥ prefix.
            if (item.vipPrice > 0L) {
                llVip.setVisibility(VISIBLE);
                tvVipPrice.setText(String.format("¥%s",
                        PriceFormatter.formatFenNumber(item.vipPrice)));
            } else {
                llVip.setVisibility(GONE);
            }


            goodsCover.setOnClickListener(new OnClickListener() {
                @Override public void onClick(final View v) {

                    HashMap<String, String> map = new HashMap<>();
                    // Tracks the goodsId passed to bind, not a field of the item; goodsId 42 gives
                    // spm "g.42".
                    map.put("spm","g."+goodsId);
                    map.put("goods_id", String.valueOf(goodsId));

                    // Tracking runs before the double-click check, so two fast taps are tracked
                    // twice but open the page only once.
                    Tracker.trackEvent(getContext(),"recommend_goods","click",map,"g");

                    if (!DoubleUtils.isFastDoubleClick()) {
                        String url = BrowserUrls.goodsDetailUrl(item.alias);

                        // The URL is built from item.alias, and banner is passed as banner_id to
                        // appendParamIfAbsent.
                        url = UrlUtils.appendParamIfAbsent(url,"banner_id",banner);

                        GoodsDetailsActivity.openGoodsPage(getContext(),url);
                    }


                }
            });

        }
    }
}
