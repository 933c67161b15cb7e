/*
 * List row for one groupon item: cover image, title with an optional discount tag, a sales
 * progress bar with its label, the sale price and the struck-through original price, and three tap
 * targets that open the goods page. bindData casts the adapter's object to GrouponGoods and hands
 * it to bindGoods. The view fields are assigned by FiveGrouponItemView_ after inflation, which
 * also calls adjustLayout. setBannerId must run before a tap for the banner_id parameter to carry
 * a value.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity;
import com.dornevik.mars.business.groupon.entity.GrouponGoods;
import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.business.helper.UrlUtils;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FiveGrouponItemView extends FrameLayout implements BindableView {

    ImageView coverView;

    TagTextView titleView;

    TextView soldNumView;

    TextView saleProgressView;

    TextView extraView;

    TextView salePriceView;

    TextView buyButton;

    ProgressBar progressBar;

    LinearLayout topLayout;

    LinearLayout contentLayout;

    /**
     * Tracking value appended as banner_id to the goods URL. It is read when the tap happens, so a
     * later setBannerId still applies.
     */
    private String bannerId;

    @Override
    public void bindData(Object data) {
        bindGoods((GrouponGoods) data);
    }

    public FiveGrouponItemView(@NonNull Context context) {
        super(context);
    }

    /**
     * -1 is the value of MATCH_PARENT, so the row spans the full width of its parent.
     */
    void adjustLayout() {
        ViewUtils.createLayoutBuilder(this)
            .width(-1)
            .apply();
    }

    public void bindGoods(final GrouponGoods goods) {
        if (goods == null) return;
        Picasso
            .get()
            .load(goods.picUrl)
            .resize(ResourceUtil.dpToPx(130.0), ResourceUtil.dpToPx(130.0))
            .into(coverView);

        List<String> tags = new ArrayList<>();
        // The tag is added only when the discount string parses below 6. For example, "5.5" adds
        // the tag "5.5折", while an empty string skips the tag and the plain title is shown.
        String discount = PriceFormatter.calculateDiscount(goods.salePrice, goods.originalPrice);
        if (!discount.isEmpty() && Double.parseDouble(discount) < 6) {
            tags.add(String.format("%s折", discount));
            titleView.setTaggedText(goods.title, tags);
        } else {
            titleView.setText(goods.title);
        }
        // Progress is read on a 0 to 100 scale.
        progressBar.setMax(100);
        // Three bands: exactly 100 shows the sold-out label with a hot icon, above 70 shows the
        // almost-sold-out label with the same icon, and anything else shows the sold count with
        // the percentage label visible.
        if (goods.saleProgress == 100f) {
            soldNumView.setText("已抢完");
            soldNumView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(getContext(), R.drawable.ic_hot_white),
                    null
            );
            soldNumView.setCompoundDrawablePadding(ResourceUtil.dpToPx(2.0));
            progressBar.setProgress((int) goods.saleProgress);
            saleProgressView.setVisibility(GONE);
        } else if (goods.saleProgress > 70) {
            soldNumView.setText("即将抢完");
            soldNumView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(getContext(), R.drawable.ic_hot_white),
                    null
            );
            soldNumView.setCompoundDrawablePadding(ResourceUtil.dpToPx(2.0));
            progressBar.setProgress((int) goods.saleProgress);
            saleProgressView.setVisibility(GONE);
        } else {
            // Values under 40 are drawn as 40 while the percentage text keeps the real value. For
            // example, 12.5 gives a bar at 40 and the label 12.5%.
            if (goods.saleProgress < 40) {
                progressBar.setProgress(40);
            } else {
                progressBar.setProgress((int) goods.saleProgress);
            }

            // Clears the hot icon that an earlier sold-out bind may have set on this view.
            soldNumView.setCompoundDrawables(null, null, null, null);
            soldNumView.setText(String.format("已抢%s件", goods.grouponNum));
            saleProgressView.setVisibility(VISIBLE);
        }
        // Keeps at most one decimal place: 66.66 becomes "66.7" and 50.0 becomes "50".
        DecimalFormat df = new DecimalFormat("#.#");
        String res = df.format(goods.saleProgress);
        saleProgressView.setText(res + "%");
        extraView.setText(CommonUtils.buildLeadingSmallSpan(PriceFormatter.formatFenPriceSimple(goods.salePrice),
                0.7f));
        // Equal cent prices hide the original price; otherwise it is shown struck through.
        if (goods.salePriceCents == goods.originalPriceCents) {
            salePriceView.setVisibility(GONE);
        } else {
            salePriceView.setVisibility(VISIBLE);
            salePriceView.setText(PriceFormatter.formatFenPriceSimple(goods.originalPriceCents));
            salePriceView.getPaint().setStrikeThruText(true);
        }

        // The buy button, the cover and the content area all open the same goods page with the
        // same banner_id.
        buyButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsDetailsActivity.openGoodsPage(
                                getContext(),
                                UrlUtils.appendParamIfAbsent(goods.url, "banner_id", bannerId)
                        );
                    }
                }
        );

        coverView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsDetailsActivity.openGoodsPage(
                                getContext(),
                                UrlUtils.appendParamIfAbsent(goods.url, "banner_id", bannerId)
                        );
                    }
                }
        );

        contentLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsDetailsActivity.openGoodsPage(
                                getContext(),
                                UrlUtils.appendParamIfAbsent(goods.url, "banner_id", bannerId)
                        );
                    }
                }
        );
    }

    /**
     * Shows the top section when isVisibility is true and topLayout is set, and hides it
     * otherwise.
     */
    public void setTopVisibility(boolean isVisibility) {
        if (topLayout != null && isVisibility) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
    }

    /**
     * State 0 uses the top-round drawable, state 1 the bottom-round one, and any other value a
     * plain white background.
     */
    public void setBg(int state) {
        if (state == 0) {
            contentLayout.setBackground(ResourceUtil.getDrawable(R.drawable.bg_top_round));
        } else if (state == 1) {
            contentLayout.setBackground(ResourceUtil.getDrawable(R.drawable.bg_bottom_round));
        } else {
            contentLayout.setBackground(ResourceUtil.getDrawable(R.color.white));
        }
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

}
