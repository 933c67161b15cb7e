/*
 * Builds one attribute row: a name label, a FlowLayout of SkuItemView chips and a one-pixel
 * separator, stacked vertically. bindData fills the chips from a value list and adds thumbnails
 * only for row 0. A chip click becomes a toggled VBean that is passed to
 * SkuItemListener.onItemChecked, and the chip itself is left unchanged. The owner then sets chip
 * states through clearSelection, enableByValue and enableByBean, and reads them back through
 * isSelected and getAttributeName.
 */
package com.dornevik.mars.business.goodsDetails.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.entity.SkuListItemBean;
import com.dornevik.mars.business.goodsDetails.entity.SkuTreeBean;
import com.dornevik.mars.commonkit.thread.util.DimenUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Sku Items Layout
 */

public class SkuItemLayout extends LinearLayout {

    private TextView nameView;
    private FlowLayout flowLayout;
    /**
     * Must be set before any chip is clicked, because onItemClicked calls it without a null check.
     */
    private SkuItemListener listener;

    public SkuItemLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The order of the addView calls fixes the on-screen order: label, then chips, then the
     * separator line.
     */
    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        nameView = new TextView(context);
        nameView.setId(generateId());
        nameView.setTextColor(context.getResources().getColor(R.color.font_content));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nameView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams attrParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        attrParams.topMargin = DimenUtil.dp2px(context, 12f);
        nameView.setLayoutParams(attrParams);
        addView(nameView);

        flowLayout = new FlowLayout(context);
        flowLayout.setId(generateId());
        flowLayout.setMinimumHeight(DimenUtil.dp2px(context, 32));
        flowLayout.setChildSpacing(DimenUtil.dp2px(context, 15f));
        flowLayout.setRowSpacing(DimenUtil.dp2px(context, 15f));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtil.dp2px(context, 12f);
        lp.bottomMargin = DimenUtil.dp2px(context, 12f);
        flowLayout.setLayoutParams(lp);
        addView(flowLayout);

        View view = new View(context);
        view.setBackgroundResource(R.color.seprate_line);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(viewParams);
        addView(view);
    }

    public void setListener(SkuItemListener listener) {
        this.listener = listener;
    }

    /**
     * position is the row index and is passed back on every click; skuMap is read only for row 0.
     */
    public void bindData(int position, String name, List<SkuTreeBean.VBean> list, HashMap<String,
            List<SkuListItemBean>> skuMap) {
        nameView.setText(name);
        // Old chips are dropped before new ones are added, so repeated binding does not stack
        // chips; the addView calls that follow request the layout pass.
        flowLayout.removeAllViewsInLayout();
        for (int i = 0; i < list.size(); i++) {
            SkuItemView skuItemView = SkuItemView_.build(getContext());
            skuItemView.setId(generateId());
            skuItemView.setSkuId(list.get(i).getId());
            //  第一个筛选栏下面显示sku对应的图片
            if (position == 0) {
                // skuMap.get is dereferenced directly, so the map must hold an entry for every
                // value id in row 0.
                List<SkuListItemBean> skuList = skuMap.get(list.get(i).getId());
                if (skuList.size() > 0) {
                    // The first SKU with a non-empty image wins; if none has one, url stays "" and
                    // the chip shows no thumbnail.
                    String url = "";
                    for (SkuListItemBean bean : skuList) {
                        if (!TextUtils.isEmpty(bean.skuImg)) {
                            url = bean.skuImg;
                            break;
                        }
                    }
                    skuItemView.bindData(list.get(i).getName(), url);
                } else {
                    skuItemView.bindData(list.get(i).getName(), "");
                }
            } else {
                skuItemView.bindData(list.get(i).getName(), "");
            }
            // The listener captures this row's position, so every chip reports the same index and
            // is told apart by its VBean.
            skuItemView.setOnClickListener(new SkuItemClickListener(position, skuItemView));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DimenUtil.dp2px(getContext(), 32));
            skuItemView.setLayoutParams(layoutParams);
            flowLayout.addView(skuItemView);
        }
    }

    /**
     * Clears both states on every chip, so each chip ends up disabled until a later enableBy call
     * turns it back on.
     */
    public void clearSelection() {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            SkuItemView child = (SkuItemView) flowLayout.getChildAt(i);
            child.setSelectedView(false);
            child.setEnabledView(false);
        }
    }

    /**
     * Matches on the displayed value name, not the id; name must be non-null because equals is
     * called on it.
     */
    public void enableByValue(String name) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            SkuItemView child = (SkuItemView) flowLayout.getChildAt(i);
            if (name.equals(child.getAttributeValue())) {
                child.setEnabledView(true);
            }
        }
    }

    /**
     * An empty name means no pick for this row, so no chip changes; otherwise the chip whose name
     * matches is enabled and selected.
     */
    public void enableByBean(SkuTreeBean.VBean vBean) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            SkuItemView child = (SkuItemView) flowLayout.getChildAt(i);
            if (!TextUtils.isEmpty(vBean.getName())) {
                if (vBean.getName().equals(child.getAttributeValue())) {
                    child.setEnabledView(true);
                    child.setSelectedView(true);
                }
            }
        }
    }

    /**
     * Reports whether any chip in the row is selected, not the layout's own selected flag; an
     * empty row gives false.
     */
    @Override
    public boolean isSelected() {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            SkuItemView child = (SkuItemView) flowLayout.getChildAt(i);
            if (child.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public String getAttributeName() {
        return nameView.getText().toString();
    }

    /**
     * The chip's state is not changed here; the inverted current state and a new VBean holding the
     * chip's id and name go to the listener, which redraws the states.
     */
    private void onItemClicked(int index, SkuItemView skuItemView) {
        boolean selected = !skuItemView.isSelected();
        SkuTreeBean.VBean vBean = new SkuTreeBean.VBean();
        vBean.setId(skuItemView.getSkuId());
        vBean.setName(skuItemView.getAttributeValue());
        listener.onItemChecked(index, selected, vBean);
    }

    interface SkuItemListener {
        void onItemChecked(int index, boolean checked, SkuTreeBean.VBean vBean);

    }

    private class SkuItemClickListener implements OnClickListener {

        private int position;
        private SkuItemView itemView;

        SkuItemClickListener(int position, SkuItemView itemView) {
            this.position = position;
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            onItemClicked(position, itemView);
        }
    }

    /**
     * Ids come from View.generateViewId, so they never clash with ids set in XML.
     */
    public static int generateId() {
        return View.generateViewId();
    }
}
