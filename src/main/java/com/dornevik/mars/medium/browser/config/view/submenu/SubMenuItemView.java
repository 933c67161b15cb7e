/*
 * Abstract base for drop-menu rows. It inflates one shared layout holding a title, an icon, a
 * numeric badge and a dot indicator, and exposes setters for them. Subclasses supply getType, the
 * key that ConfigActionBarDropMenuView hands to its listener. They may also override
 * onMenuItemClick.
 */
package com.dornevik.mars.medium.browser.config.view.submenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.view.SmartNotificationView;

/**
 * 下拉菜单子项
 */
public abstract class SubMenuItemView extends RelativeLayout {

    /**
     * These keys are what ConfigActionBarWebViewFragment.onSubMenuClicked compares against; a type
     * matching none of them does nothing there.
     */
    public static final String TYPE_SUBMENU_VIEW_HOME = "home";
    public static final String TYPE_SUBMENU_VIEW_MESSAGE_CENTER = "im";
    public static final String TYPE_SUBMENU_VIEW_SHARE = "share";

    protected TextView mTitleView;
    protected SmartNotificationView mIndicatorBadgeView;
    protected ImageView mIndicatorDotView;
    protected ImageView mIconView;

    public SubMenuItemView(Context context) {
        super(context);
        init();
    }

    public SubMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so the child views exist before subclass constructors call
     * setTitle or setIconView.
     */
    private void init() {
        inflate(getContext(), R.layout.view_sub_menu_item, this);
        mTitleView = (TextView) findViewById(R.id.title);
        mIndicatorBadgeView = (SmartNotificationView)findViewById(R.id.indicator_badge);
        mIndicatorDotView = (ImageView)findViewById(R.id.indicator_dot);
        mIconView = (ImageView)findViewById(R.id.icon);
        // This default listener is replaced when the row is added to ConfigActionBarDropMenuView,
        // which sets its own click listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuItemClick(v);
            }
        });
    }


    public void setTitle(String title) {
        mTitleView.setText(title);
    }


    /**
     * Loads the image by URL through ImageLoaderUtils, while the int overload sets a local
     * drawable resource directly.
     */
    public void setIconView(String url) {
        ImageLoaderUtils.loadImage(url, mIconView);
    }

    public void setIconView(int resId) {
        mIconView.setImageResource(resId);
    }

    public void updateIndicator(int count) {
        mIndicatorBadgeView.setShowCount(count);
    }

    public abstract String getType();

    /**
     * Empty by default; it only runs while the listener set in init is still in place.
     */
    public void onMenuItemClick(View v) {

    }
}
