package com.dornevik.mars.medium.browser.config.view;

import android.app.Activity;

import com.dornevik.mars.medium.browser.config.view.submenu.ConfigActionBarDropMenuView;
import com.dornevik.mars.medium.browser.config.view.submenu.SubMenuItemHomeView;
import com.dornevik.mars.medium.browser.config.view.submenu.SubMenuItemMessageCenterView;
import com.dornevik.mars.medium.browser.config.view.submenu.SubMenuItemShareView;

/**
 * The drop menu of a goods page (ActionBarMenuItem.ID_DROP_MENU_GOOD_DETAIL): message centre,
 * home and share, reported by type ("im", "home", "share") to the sub menu listener.
 */
public class GoodsDetailDropMenuView extends ConfigActionBarDropMenuView {

    public GoodsDetailDropMenuView(Activity activity) {
        super(activity);
        addSubMenuItem(new SubMenuItemMessageCenterView(activity));
        addSubMenuItem(new SubMenuItemHomeView(activity));
        addSubMenuItem(new SubMenuItemShareView(activity));
    }
}
