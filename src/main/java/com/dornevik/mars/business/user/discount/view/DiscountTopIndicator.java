/*
 * A tab indicator whose tabs are each an underlined item titled with the adapter's page title for
 * its index.
 */
package com.dornevik.mars.business.user.discount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.mars.medium.view.tabIndicator.TabPageIndicator;
import com.dornevik.mars.medium.view.tabIndicator.UnderLineTabIndicatorItem;

public class DiscountTopIndicator extends TabPageIndicator {

    public DiscountTopIndicator(Context context) {
        super(context);
    }

    public DiscountTopIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscountTopIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected View createTabIndicatorItem(int index) {
        //创建带下划线的标签项
        UnderLineTabIndicatorItem item = new UnderLineTabIndicatorItem(getContext());
        //设置标题
        item.setTitle(getAdapter().getPageTitle(index));

        return item;
    }

}
