/*
 * Shows a rules text that, when tapped, opens a fixed page in UrlActivity. create returns an
 * instance already inflated and wired by GoodsDetailRulesView_.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.dornevik.mars.medium.browser.BrowserUrls;
import com.dornevik.mars.medium.util.ViewUtils;

public class GoodsDetailRulesView extends FrameLayout {

    TextView rulesText;

    public GoodsDetailRulesView(@NonNull final Context context) {
        super(context);
    }

    public static GoodsDetailRulesView create(Context context) {
        return GoodsDetailRulesView_.createView(context);
    }

    /**
     * Needs rulesText to be bound first. It adds a top margin and installs the tap handler.
     */
    void setupViews() {
        ViewUtils.createLayoutBuilder(this).setTopMargin(R.dimen.dimen_10).apply();

        rulesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlActivity.open(getContext(), BrowserUrls.pageUrl("mxp3czeh"));
            }
        });
    }

}
