/*
 * Tab cell variant whose underline layout holds only a title. It replaces the base inflation and
 * turns the divider and icon setters into no-ops.
 */
package com.dornevik.mars.medium.view.tabIndicator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;

public class UnderLineTabIndicatorItem extends TabIndicatorItem {

    /**
     * Assigned by initView during the base constructor; because it has no initializer, it keeps
     * that value afterwards.
     */
    private TextView titleView;

    public UnderLineTabIndicatorItem(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        inflate(getContext(), R.layout.view_underline_tab_indicator, this);
        titleView = (TextView) findViewById(R.id.title);
    }

    @Override
    public void setDividerVisible(boolean visible) {

    }

    @Override
    public void setTitle(CharSequence s) {
        titleView.setText(s);
    }

    @Override
    public void setIcon(int id) {

    }

}
