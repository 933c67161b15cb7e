/*
 * A config menu item whose indicator reacts to IM updates only when its bound menu item has
 * drop-menu id 1, and never reacts to cart updates.
 */
package com.dornevik.mars.medium.browser.config.view.submenu;

import android.content.Context;

import com.dornevik.mars.medium.browser.config.ActionBarMenuItem;
import com.dornevik.mars.medium.browser.config.view.IndicatorConfigMenuItemView;

public class DropMenuConfigMenuItemView extends IndicatorConfigMenuItemView {


    public DropMenuConfigMenuItemView(Context context) {
        super(context);
    }

    @Override
    protected boolean needUpdateIndicatorIm(ActionBarMenuItem.Indicator indicator) {
        ActionBarMenuItem actionBarMenuItem = getActionBarMenuItem();
        // With no ActionBarMenuItem bound yet, this returns false, so an unbound item never takes
        // IM updates.
        if (actionBarMenuItem != null) {
            if (actionBarMenuItem.getDropMenuId() == 1) {
                return true;
            }
        }
        return false;

    }

    @Override
    protected boolean needUpdateIndicatorCart(ActionBarMenuItem.Indicator indicator) {
        return false;
    }
}
