/*
 * Shows one selectable SKU value as a framed text label, with an optional thumbnail and a mask
 * that shows while the item is disabled. The view fields are assigned from outside before initView
 * runs, so applyStyle and the other methods need them bound first. bindData stores the value name
 * that SkuItemLayout matches against.
 */
package com.dornevik.mars.business.goodsDetails.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.commonkit.thread.util.DimenUtil;
import com.dornevik.mars.medium.util.ImageLoaderUtils;

/**
 * Sku Item
 */
public class SkuItemView extends FrameLayout {

    /**
     * These four fields are package-visible because SkuItemView_ assigns them in onViewChanged;
     * until then they are null.
     */
    ImageView thumbnail;
    FrameLayout thumbnailContainer;
    TextView skuText;
    ImageView enabledMask;
    private String skuId;
    private String attributeValue;

    public SkuItemView(Context context) {
        super(context);
    }

    /**
     * Must run only after the child views are bound, since applyStyle dereferences skuText.
     */
    void initView() {
        applyStyle(getContext());
    }

    private void applyStyle(Context context) {
        setBackgroundResource(R.drawable.sku_item_selector);
        skuText.setTextColor(getResources().getColorStateList(R.color.sku_item_text_selector));
        skuText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        skuText.setSingleLine();
        skuText.setGravity(Gravity.CENTER);
        skuText.setPadding(DimenUtil.dp2px(context, 12f), DimenUtil.dp2px(context, 7f),
                DimenUtil.dp2px(context, 12f), DimenUtil.dp2px(context, 7f));
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    /**
     * With an image url the thumbnail is shown and the side padding shrinks from 12dp to 8dp.
     * Without one, the thumbnail container is GONE and the 12dp padding from applyStyle is
     * restored, so a reused item reverts correctly.
     */
    public void bindData(String name, String url) {
        this.attributeValue = name;
        skuText.setText(name);
        if (!TextUtils.isEmpty(url)) {
            thumbnailContainer.setVisibility(VISIBLE);
            skuText.setPadding(DimenUtil.dp2px(getContext(), 8), DimenUtil.dp2px(getContext(), 7f),
                    DimenUtil.dp2px(getContext(), 8), DimenUtil.dp2px(getContext(), 7f));
            ImageLoaderUtils.loadImage(url, thumbnail);
        } else {
            thumbnailContainer.setVisibility(GONE);
            skuText.setPadding(DimenUtil.dp2px(getContext(), 12f), DimenUtil.dp2px(getContext(), 7f),
                    DimenUtil.dp2px(getContext(), 12f), DimenUtil.dp2px(getContext(), 7f));
        }
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    /**
     * Frame and text are both set, so the background selector and the text color state list follow
     * the same state.
     */
    public void setSelectedView(boolean selected) {
        setSelected(selected);
        skuText.setSelected(selected);
    }

    /**
     * The mask is visible exactly while the item is disabled.
     */
    public void setEnabledView(boolean enabled) {
        setEnabled(enabled);
        skuText.setEnabled(enabled);
        if (enabled) {
            enabledMask.setVisibility(GONE);
        } else {
            enabledMask.setVisibility(VISIBLE);
        }
    }
}
