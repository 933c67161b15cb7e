/*
 * Fills a goods-detail card with a sales count, the postage description and a shipping-from
 * address taken from a GoodsDetailsEntity. create gets an already inflated instance from
 * GoodsDetailDeliveryView_, whose view binding assigns the widget fields and calls applyLayout,
 * and only then calls bindEntity, which dereferences those fields.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.entity.GoodsDetailsEntity;
import com.dornevik.mars.medium.util.ViewUtils;

public class GoodsDetailDeliveryView extends FrameLayout {

    TextView addressView;

    TextView deliveryView;

    TextView salesView;

    TextView nameView;

    View lineView;

    public GoodsDetailDeliveryView(@NonNull final Context context) {
        super(context);
    }

    /**
     * Runs from the subclass's view binding once the widgets are found, and adds a top margin to
     * this view.
     */
    void applyLayout() {
        ViewUtils.createLayoutBuilder(this).setTopMargin(R.dimen.dimen_10).apply();
    }

    public void bindEntity(GoodsDetailsEntity entity) {
        // A group-buy activity takes precedence, so its groupon count is shown instead of SKU
        // sales. With neither an activity nor skus, the sales text is left as it was.
        if (entity.activity != null) {
            salesView.setText("销量：" + formatSoldCount(entity.activity.grouponNum));
        } else if (entity.skus != null) {
            int soldNumInt = entity.skus.soldNum;
            int actualSoldNum = entity.actualSoldNum;
            // A positive actualSoldNum replaces the SKU figure. With soldNum 30 and actualSoldNum
            // 45 the label shows 45, while actualSoldNum 0 keeps 30.
            if (actualSoldNum > 0) {
                soldNumInt = actualSoldNum;
            }
            salesView.setText("销量：" + formatSoldCount(soldNumInt));
        }
        deliveryView.setText("运费：" + entity.postageDesc);
        if (!TextUtils.isEmpty(entity.province)) {
            addressView.setVisibility(VISIBLE);
            nameView.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
            // City is appended only when it is present and differs from the province, so a city
            // named the same as its province is not printed twice.
            if (!TextUtils.isEmpty(entity.city) && !entity.province.equals(entity.city)) {
                addressView.setText(entity.province + entity.city);
            } else {
                addressView.setText(entity.province);
            }
        } else {
            // Without a province the address row, its label and the divider are all hidden
            // together.
            lineView.setVisibility(GONE);
            nameView.setVisibility(GONE);
            addressView.setVisibility(GONE);
        }
    }

    public static GoodsDetailDeliveryView create(Context context, GoodsDetailsEntity entity) {
        GoodsDetailDeliveryView view = GoodsDetailDeliveryView_.createView(context);
        view.bindEntity(entity);
        return view;
    }

    private String formatSoldCount(int count) {
        String soldNum = "";
        // Only counts strictly above 100000 collapse to the fixed capped label. Exactly 100000
        // still prints as the plain number.
        if (count > 100000) {
            soldNum = "10万+";
        } else {
            soldNum = String.valueOf(count);
        }
        return soldNum;
    }

}
