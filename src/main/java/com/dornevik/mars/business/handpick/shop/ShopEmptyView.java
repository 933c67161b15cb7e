package com.dornevik.mars.business.handpick.shop;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * Empty state of a shop list: the hint text, and under it the search line when searching is
 * offered on that list.
 */
public class ShopEmptyView extends LinearLayout {

    private final TextView hintView;
    private final TextView searchView;

    public ShopEmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(ResourceUtil.getColor(R.color.bg_page));
        hintView = new TextView(context);
        addView(hintView);
        searchView = new TextView(context);
        searchView.setText(R.string.search);
        searchView.setVisibility(GONE);
        addView(searchView);
    }

    public ShopEmptyView setSearchKeyword(String hint, boolean searchEnabled) {
        hintView.setText(hint);
        searchView.setVisibility(searchEnabled ? VISIBLE : GONE);
        return this;
    }
}
