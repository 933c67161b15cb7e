/*
 * Share row for the drop menu: a grey share icon and share title, typed TYPE_SUBMENU_VIEW_SHARE,
 * which onSubMenuClicked handles by requesting any missing share data and opening the share
 * dialog.
 */
package com.dornevik.mars.medium.browser.config.view.submenu;

import android.content.Context;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * 分享按钮
 */
public class SubMenuItemShareView extends SubMenuItemView {

    public SubMenuItemShareView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTitle(ResourceUtil.getString(R.string.submenu_title_share));
        setIconView(R.drawable.ic_share_grey);
    }

    @Override
    public String getType() {
        return TYPE_SUBMENU_VIEW_SHARE;
    }
}
