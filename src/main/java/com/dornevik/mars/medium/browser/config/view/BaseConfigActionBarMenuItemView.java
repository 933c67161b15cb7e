package com.dornevik.mars.medium.browser.config.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.medium.browser.config.ActionBarMenuItem;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;

/**
 * One item of the right menu of {@link CustomActionBar}: an icon, a text or both, as the item's
 * type says (ActionBarMenuItem.TYPE_ICON, TYPE_TEXT, TYPE_ICON_TEXT and their _indicator forms).
 */
public class BaseConfigActionBarMenuItemView extends FrameLayout {

    protected ImageView mIconView;
    protected TextView mTitleView;
    private ActionBarMenuItem mActionBarMenuItem;

    public BaseConfigActionBarMenuItemView(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ResourceUtil.dpToPx(8.0);
        content.setPadding(padding, 0, padding, 0);
        mIconView = new ImageView(context);
        content.addView(mIconView, new LinearLayout.LayoutParams(ResourceUtil.dpToPx(24.0), ResourceUtil.dpToPx(24.0)));
        mTitleView = new TextView(context);
        content.addView(mTitleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setActionBarMenuItem(ActionBarMenuItem item) {
        mActionBarMenuItem = item;
        String type = item.type;
        boolean showIcon = !StringUtil.isEqual(type, ActionBarMenuItem.TYPE_TEXT);
        boolean showText = StringUtil.isEqual(type, ActionBarMenuItem.TYPE_TEXT)
                || StringUtil.isEqual(type, ActionBarMenuItem.TYPE_ICON_TEXT)
                || StringUtil.isEqual(type, ActionBarMenuItem.TYPE_ICON_TEXT_INDICATOR);
        mIconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        if (showIcon) {
            ImageLoaderUtils.loadImage(item.icon, mIconView);
        }
        mTitleView.setVisibility(showText ? View.VISIBLE : View.GONE);
        mTitleView.setText(item.name);
    }

    public ActionBarMenuItem getActionBarMenuItem() {
        return mActionBarMenuItem;
    }
}
