package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.entity.OldNewBean;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.medium.util.DateUtils;
import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * Banner of an old-leads-new group activity on the goods page: group size, group price, the
 * single price and the end of the activity.
 */
public class OldBandNewView extends LinearLayout {

    TextView titleView;
    TextView priceView;
    TextView timeView;

    public OldBandNewView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = ResourceUtil.dpToPx(12.0);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(ResourceUtil.getColor(R.color.red_new));
        titleView = addText(14);
        priceView = addText(18);
        timeView = addText(12);
    }

    private TextView addText(int sizeDp) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(ResourceUtil.getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public static OldBandNewView create(Context context, OldNewBean activity) {
        OldBandNewView view = new OldBandNewView(context);
        view.bind(activity);
        return view;
    }

    public void bind(OldNewBean activity) {
        if (activity == null) {
            setVisibility(GONE);
            return;
        }
        titleView.setText(activity.grouponNum > 0 ? activity.grouponNum + "人拼团 · 老带新" : "老带新");
        StringBuilder price = new StringBuilder();
        if (!TextUtils.isEmpty(activity.salePrice)) {
            price.append(PriceFormatter.formatPriceRange(activity.salePrice));
        }
        if (!TextUtils.isEmpty(activity.price)) {
            price.append("  单买 ").append(PriceFormatter.formatPriceRange(activity.price));
        }
        priceView.setText(price.toString());
        // End times come in seconds.
        if (activity.endTime > 0) {
            timeView.setText(String.format("%s 结束",
                    DateUtils.formatWithPattern(activity.endTime * 1000L, "yyyy/MM/dd HH:mm")));
        } else {
            timeView.setVisibility(GONE);
        }
    }
}
