/*
 * Home row for the drop menu: it sets the home title and icon and reports TYPE_SUBMENU_VIEW_HOME,
 * which onSubMenuClicked maps to starting the home screen.
 */
package com.dornevik.mars.medium.browser.config.view.submenu;

import android.content.Context;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * 首页按钮
 */
public class SubMenuItemHomeView extends SubMenuItemView {

    public SubMenuItemHomeView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTitle(ResourceUtil.getString(R.string.submenu_title_home));
        setIconView(R.drawable.ic_home);
    }

    @Override
    public String getType() {
        return TYPE_SUBMENU_VIEW_HOME;
    }
}
