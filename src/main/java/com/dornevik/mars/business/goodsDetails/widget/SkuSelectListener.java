/*
 * Callbacks that report the current picks, one VBean per attribute row, together with a SKU list
 * after a chip click, split by whether all rows, some rows or no new selection resulted.
 */
package com.dornevik.mars.business.goodsDetails.widget;

import com.dornevik.mars.business.goodsDetails.entity.SkuListItemBean;
import com.dornevik.mars.business.goodsDetails.entity.SkuTreeBean;

import java.util.List;

public interface SkuSelectListener {
    /**
     * 全部 有选中
     */
    void onAllSkusSelected(List<SkuTreeBean.VBean> vBeans, List<SkuListItemBean> skuLists);

    /**
     * 部分 被选中
     */
    void onSkuSelected(List<SkuTreeBean.VBean> vBeans, List<SkuListItemBean> skuLists);

    /**
     * 未被选中
     */
    void onSkuDeselected(List<SkuTreeBean.VBean> vBeans, List<SkuListItemBean> skuLists);
}
