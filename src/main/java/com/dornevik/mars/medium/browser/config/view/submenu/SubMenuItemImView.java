/*
 * Sub-menu item for messages whose indicator follows the unread state from ImMessageHelper. It
 * sets its title, icon and indicator when built. It listens on the event bus only while attached
 * to a window, and re-reads the unread state whenever an ImMessageEvent arrives.
 */
package com.dornevik.mars.medium.browser.config.view.submenu;

import android.content.Context;

import com.dornevik.mars.R;
import com.dornevik.mars.business.im.event.ImMessageEvent;
import com.dornevik.mars.business.im.helper.ImMessageHelper;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.EventBusUtils;

public class SubMenuItemImView extends SubMenuItemView {
    public SubMenuItemImView(Context context) {
        super(context);
        init();
    }

    private void checkIndicator() {
        updateIndicator(ImMessageHelper.getUnreadState());
    }

    private void init() {
        setTitle(ResourceUtil.getString(R.string.mars_menu_im));
        setIconView(R.drawable.ic_wsc_menu_im);
        checkIndicator();
    }

    @Override
    public String getType() {
        return "im";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.unregister(this);
    }

    /**
     * Rechecks the state from the helper instead of reading anything from the event.
     */
    public void onEventMainThread(ImMessageEvent event) {
        checkIndicator();
    }
}
