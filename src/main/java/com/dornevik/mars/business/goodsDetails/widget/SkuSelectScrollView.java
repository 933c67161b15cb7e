/*
 * Drives SKU attribute selection. setData builds one SkuItemLayout row per SkuTreeBean inside a
 * vertical container and keeps selectedVBeans, which holds one pick per row in row order; an empty
 * name means no choice. Each chip click reaches onItemChecked, which updates that pick and reruns
 * resetItems, updateAttributeStates and refreshItems. Those three steps disable every chip,
 * re-enable the values that still match some SKU, and mark the picks. The matching helpers filter
 * SKU lists from skuListMap by comparing each SKU's sList entry j with the pick for row j, and the
 * result goes out through SkuSelectListener.
 */
package com.dornevik.mars.business.goodsDetails.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dornevik.mars.business.goodsDetails.entity.SkuListItemBean;
import com.dornevik.mars.business.goodsDetails.entity.SkuTreeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SkuSelectScrollView extends FrameLayout implements SkuItemLayout.SkuItemListener {

    /**
     * sku 列表数据
     */
    public List<SkuTreeBean> skuTrees;
    /**
     * Keyed by value id; each entry lists the SKUs that are looked up for that value.
     */
    public HashMap<String, List<SkuListItemBean>> skuListMap;

    private LinearLayout container;
    /**
     * sku 筛选 listener
     */
    private SkuSelectListener listener;

    /**
     * 每个sku选项选中的对象
     */
    private List<SkuTreeBean.VBean> selectedVBeans;

    public SkuSelectScrollView(Context context) {
        super(context);
        initView(context, null);
    }

    public SkuSelectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * attrs go to the inner LinearLayout as well as to this view.
     */
    private void initView(Context context, AttributeSet attrs) {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        container = new LinearLayout(context, attrs);
        container.setId(View.generateViewId());
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lp);
        addView(container);
    }

    public void setListener(SkuSelectListener listener) {
        this.listener = listener;
    }

    /**
     * selectedVBeans gets one empty VBean per row, so every row starts unpicked and index i always
     * lines up with container child i.
     */
    public void setData(List<SkuTreeBean> list, HashMap<String, List<SkuListItemBean>> map) {
        this.skuTrees = list;
        this.skuListMap = map;
        container.removeAllViews();
        selectedVBeans = new LinkedList<>();
        int index = 0;
        for (SkuTreeBean bean : skuTrees) {
            SkuItemLayout itemLayout = new SkuItemLayout(getContext());
            itemLayout.setId(View.generateViewId());
            itemLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            itemLayout.bindData(index, bean.k, bean.getV(), skuListMap);
            itemLayout.setListener(this);
            container.addView(itemLayout);
            SkuTreeBean.VBean vBean = new SkuTreeBean.VBean();
            selectedVBeans.add(vBean);
            index++;
        }
        // Order matters: reset disables everything, update re-enables values that are still
        // reachable, and refresh re-marks the picks. Running refresh first would have its
        // selections wiped by the reset.
        resetItems();
        updateAttributeStates();
        refreshItems();
    }

    private void resetItems() {
        for (int i = 0; i < container.getChildCount(); i++) {
            SkuItemLayout child = (SkuItemLayout) container.getChildAt(i);
            child.clearSelection();
        }
    }

    private void updateAttributeStates() {
        // With no rows the single-attribute loops have nothing to iterate, so the null child from
        // getChildAt(0) is never touched.
        if (container.getChildCount() <= 1) { // only one attribute
            enableSingleAttribute();
        } else {
            enableMultiAttributes();
        }
    }

    /**
     * handle single attribute
     */
    private void enableSingleAttribute() {
        // A value is enabled only when the first SKU listed under its id has sMap[ks] equal to
        // that id and stockNum above 0. For example, a value whose first SKU has stock 0 stays
        // disabled.
        SkuItemLayout child = (SkuItemLayout) container.getChildAt(0);
        for (int i = 0; i < skuTrees.size(); i++) {
            List<SkuTreeBean.VBean> vBeans = skuTrees.get(i).getV();
            for (int j = 0; j < vBeans.size(); j++) {
                String skuId = vBeans.get(j).getId();
                List<SkuListItemBean> skuLists = skuListMap.get(skuId);
                if (skuLists.size() > 0) {
                    if (skuLists.get(0).sMap.get(skuTrees.get(i).ks).equals(skuId)) {
                        //  只有库存大于0的才显示，否则禁用
                        if (skuLists.get(0).stockNum > 0) {
                            child.enableByValue(vBeans.get(j).getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * handle multiple attribute
     */
    private void enableMultiAttributes() {
        // For row i, each value j is tried in place of row i's pick; it is enabled if at least one
        // SKU agrees with that trial and with the picks in the other rows.
        for (int i = 0; i < container.getChildCount(); i++) {
            SkuItemLayout child = (SkuItemLayout) container.getChildAt(i);
            List<SkuTreeBean.VBean> vBeans = skuTrees.get(i).getV();
            for (int j = 0; j < vBeans.size(); j++) {
                List<SkuListItemBean> bean = getMatchingSkusAt(i, vBeans.get(j));
                if (bean.size() > 0) {
                    child.enableByValue(vBeans.get(j).getName());
                }
            }
        }
    }

    /**
     * 刷新显示
     */
    private void refreshItems() {
        for (int i = 0; i < container.getChildCount(); i++) {
            SkuItemLayout child = (SkuItemLayout) container.getChildAt(i);
            // Needs selectedVBeans to have at least as many entries as there are rows.
            child.enableByBean(selectedVBeans.get(i));
        }
    }

    /**
     * An empty list counts as all selected, since no entry has an empty name.
     */
    private boolean isAllSelected() {
        for (SkuTreeBean.VBean vBean : selectedVBeans) {
            if (TextUtils.isEmpty(vBean.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the label of the first row with no selected chip, or "" when every row has one.
     */
    public String getFirstUnelectedAttributeName() {
        for (int i = 0; i < container.getChildCount(); i++) {
            SkuItemLayout child = (SkuItemLayout) container.getChildAt(i);
            if (!child.isSelected()) {
                return child.getAttributeName();
            }
        }
        return "";
    }

    /**
     * Returns null while any row is unpicked. Otherwise it keeps the SKUs under temp.id whose
     * sList[j] equals the pick id for every picked row j. With picks r and l, an SKU with sList
     * [r, l] is kept and one with [r, m] is dropped.
     */
    public List<SkuListItemBean> getMatchingSkus(SkuTreeBean.VBean temp) {
        if (!isAllSelected()) return null;
        List<SkuListItemBean> skuLists = skuListMap.get(temp.id);
        List<SkuListItemBean> skuList = new ArrayList<>();
        for (int i = 0; i < skuLists.size(); i++) {
            boolean contains = false;
            for (int j = 0; j < selectedVBeans.size(); j++) {
                if (!TextUtils.isEmpty(selectedVBeans.get(j).getName())) {
                    if (!skuLists.get(i).sList.get(j).equals(selectedVBeans.get(j).getId())) {
                        contains = true;
                        break;
                    }
                }
            }
            if (!contains) {
                skuList.add(skuLists.get(i));
            }
        }
        return skuList;
    }

    public List<SkuListItemBean> getUnSelectedSku() {
        if (!isAllSelected()) return null;
        // Works on a copy, so selectedVBeans itself is never changed here.
        List<SkuTreeBean.VBean> selectedBean = new ArrayList<>(selectedVBeans);
        List<SkuListItemBean> skuListItemBeans = new ArrayList<>();
        for (SkuTreeBean.VBean vBean : selectedBean) {
            if (TextUtils.isEmpty(vBean.getName())) {
                skuListItemBeans = skuListMap.get(vBean.id);
            }
        }
        List<SkuListItemBean> skuList = new ArrayList<>();
        for (int i = 0; i < skuListItemBeans.size(); i++) {
            boolean contains = false;
            // Same per-row filter as getMatchingSkus: an SKU is dropped as soon as one picked row
            // disagrees with its sList entry.
            for (int j = 0; j < selectedBean.size(); j++) {
                if (!TextUtils.isEmpty(selectedBean.get(j).getName())) {
                    if (!skuListItemBeans.get(i).sList.get(j)
                            .equals(selectedBean.get(j).getId())) {
                        contains = true;
                        break;
                    }
                }
            }
            if (!contains) {
                skuList.add(skuListItemBeans.get(i));
            }
        }
        return skuList;
    }

    public List<SkuListItemBean> getMatchingSkusAt(int index, SkuTreeBean.VBean vBean) {
        // The copy lets row index be replaced by the candidate without touching the real picks;
        // rows with empty names act as wildcards in the filter. With picks [empty, l] and
        // candidate r at row 0, an SKU with sList [r, l] is kept.
        List<SkuTreeBean.VBean> changeBean = new ArrayList<>(selectedVBeans);
        changeBean.set(index, vBean);
        List<SkuListItemBean> skuListItemBeans = skuListMap.get(vBean.id);
        List<SkuListItemBean> skuList = new ArrayList<>();
        for (int i = 0; i < skuListItemBeans.size(); i++) {
            boolean contains = false;
            for (int j = 0; j < changeBean.size(); j++) {
                if (!TextUtils.isEmpty(changeBean.get(j).getName())) {
                    if (!skuListItemBeans.get(i).sList.get(j)
                            .equals(changeBean.get(j).getId())) {
                        contains = true;
                        break;
                    }
                }
            }
            if (!contains) {
                skuList.add(skuListItemBeans.get(i));
            }
        }
        return skuList;
    }

    /**
     * Pairs tree i with pick i and returns the first tree whose every value equals that pick by id
     * and name, or null. A tree with no values passes at once.
     */
    public SkuTreeBean getSelectedSku() {
        int i = 0;
        for (SkuTreeBean bean : skuTrees) {
            boolean sure = true;
            List<SkuTreeBean.VBean> list = bean.getV();
            for (int j = 0; j < list.size(); j++) {
                if (!isSameSku(list.get(j), selectedVBeans.get(i))) {
                    sure = false;
                }
            }
            if (sure) {
                return bean;
            }
            i++;
        }
        return null;
    }

    /**
     * The tree's values replace the picks, copied one per value; refreshItems then indexes them
     * per row, so the value count must cover the row count.
     */
    public void setSelectedSku(SkuTreeBean skuTreeBean) {
        selectedVBeans.clear();
        List<SkuTreeBean.VBean> vBeans = skuTreeBean.getV();
        for (SkuTreeBean.VBean vBean : vBeans) {
            SkuTreeBean.VBean selectedVBean = new SkuTreeBean.VBean();
            selectedVBean.setId(vBean.getId());
            selectedVBean.setName(vBean.getName());
            selectedVBeans.add(selectedVBean);
        }
        resetItems();
        updateAttributeStates();
        refreshItems();
    }

    /**
     * Both id and name must match; the left bean's getters must return non-null.
     */
    private boolean isSameSku(SkuTreeBean.VBean leftVBean, SkuTreeBean.VBean rightVBean) {
        return leftVBean.getId().equals(rightVBean.getId())
                && leftVBean.getName().equals(rightVBean.getName());
    }

    /**
     * A selection stores the clicked bean at its row, and a deselection puts back an empty VBean.
     * The states are redrawn before listener, which must already be set, is notified.
     */
    @Override
    public void onItemChecked(int position, boolean selected, SkuTreeBean.VBean vBean) {
        if (selected) {
            selectedVBeans.set(position, vBean);
        } else {
            SkuTreeBean.VBean selectedVBean = new SkuTreeBean.VBean();
            selectedVBeans.set(position, selectedVBean);
        }
        resetItems();
        updateAttributeStates();
        refreshItems();
        // A deselection leaves an empty name in its row, so it never reaches the all-selected
        // branch.
        if (isAllSelected()) {
            // all selected
            listener.onAllSkusSelected(selectedVBeans, getMatchingSkus(vBean));
        } else {
            if (selected) {
                // selected part
                List<SkuListItemBean> skuList = getMatchingSkusAt(position, vBean);
                listener.onSkuSelected(selectedVBeans, skuList);
            } else {
                // don't select any
                listener.onSkuDeselected(selectedVBeans, getUnSelectedSku());
            }
        }
    }
}
