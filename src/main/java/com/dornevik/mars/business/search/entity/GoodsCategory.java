/*
 * Category entry whose id and name can come from the JSON keys category_id and category_name or
 * from the constructor. It also holds drawable ids for its normal and selected icons.
 */
package com.dornevik.mars.business.search.entity;

import com.google.gson.annotations.SerializedName;

public class GoodsCategory {
    @SerializedName("category_id")
    int categoryId;

    @SerializedName("category_name")
    String categoryName;

    /**
     * No method here assigns banner; it is null unless filled from JSON or by code in the same
     * package.
     */
    String banner;

    private int iconResId;

    private int selectedIconResId;

    public GoodsCategory(int categoryId, String categoryName, int iconResId, int selectedIconResId) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.iconResId = iconResId;
        this.selectedIconResId = selectedIconResId;
    }

    public String getBanner() {
        return banner;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getId() {
        return categoryId;
    }

    public String getName() {
        return categoryName;
    }

    public int getSelectedIconResId() {
        return selectedIconResId;
    }

    public void setSelectedIconResId(int selectedIconResId) {
        this.selectedIconResId = selectedIconResId;
    }
}
