package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity;
import com.dornevik.mars.business.goodsDetails.entity.GoodsItemBean;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.business.helper.UrlUtils;
import com.dornevik.mars.medium.browser.BrowserUrls;
import com.dornevik.mars.medium.goods.GoodsCoverView;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.Tracker;

import java.util.HashMap;

/**
 * One card of the goods page's hot list (old-leads-new group goods): cover, title, group price and,
 * when the flag is shown, the group size. A tap opens the goods page with the source tag as
 * banner id.
 */
public class HotListItemView extends LinearLayout {

    GoodsCoverView coverView;
    TextView titleView;
    TextView priceView;
    TextView flagView;

    private boolean showFlag;
    private long categoryId;
    private int position;
    private String sourceTag;

    public HotListItemView(Context context) {
        super(context);
    }

    void init() {
        setOrientation(VERTICAL);
        int width = ResourceUtil.dpToPx(110.0);
        coverView = com.dornevik.mars.medium.goods.GoodsCoverView_.create(getContext());
        coverView.setImageSize(width);
        addView(coverView, new LayoutParams(width, width));
        titleView = new TextView(getContext());
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addView(titleView, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        priceView = new TextView(getContext());
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addView(priceView, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        flagView = new TextView(getContext());
        flagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        addView(flagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDisplayOptions(boolean showFlag, long categoryId) {
        this.showFlag = showFlag;
        this.categoryId = categoryId;
    }

    public void setPositionInfo(int position, String sourceTag) {
        this.position = position;
        this.sourceTag = sourceTag;
    }

    public void bind(final GoodsItemBean item) {
        if (item == null) {
            return;
        }
        coverView.setCoverUrl(TextUtils.isEmpty(item.imageUrl) ? item.picUrl : item.imageUrl);
        titleView.setText(item.getTitle());
        priceView.setText("¥" + PriceFormatter.formatFenNumber(item.salePrice > 0 ? item.salePrice : item.price));
        if (showFlag && item.grouponNum > 0) {
            flagView.setVisibility(VISIBLE);
            flagView.setText(item.grouponNum + "人团");
        } else {
            flagView.setVisibility(GONE);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("spm", "g." + categoryId);
                map.put("goods_id", String.valueOf(item.goodsId));
                map.put("position", String.valueOf(position));
                Tracker.trackEvent(getContext(), "hot_goods", "click", map, "g");
                String url = TextUtils.isEmpty(item.url) ? BrowserUrls.goodsDetailUrl(item.alias) : item.url;
                GoodsDetailsActivity.openGoodsPage(getContext(),
                        UrlUtils.appendParamIfAbsent(url, "banner_id", sourceTag));
            }
        });
    }
}
