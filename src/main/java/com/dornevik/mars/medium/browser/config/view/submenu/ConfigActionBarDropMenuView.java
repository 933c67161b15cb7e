/*
 * A drop-down panel that stacks sub-menu item views vertically, with a divider drawable between
 * rows, inside the triangle-pointer drop menu it extends. Callers add rows with addSubMenuItem,
 * and each row's tap is rerouted to the one registered onSubMenuClickListener as the row's type
 * string, after which the panel closes.
 */
package com.dornevik.mars.medium.browser.config.view.submenu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.view.dropview.TriangleAutoAlignDropMenuView;

/**
 * 自定义Action Bar下拉选项框
 */
public class ConfigActionBarDropMenuView extends TriangleAutoAlignDropMenuView {

    private onSubMenuClickListener mOnSubMenuClickListener;
    private LinearLayout mContainer;

    public void setOnSubMenuClickListener(onSubMenuClickListener onSubMenuClickListener) {
        mOnSubMenuClickListener = onSubMenuClickListener;
    }

    public interface onSubMenuClickListener {
        void onSubMenuClicked(String type);
    }

    public ConfigActionBarDropMenuView(final Context context) {
        super(context);
        init();
    }

    private void init() {
        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mContainer.setDividerDrawable(ResourceUtil.getDrawable(R.drawable.bg_drop_menu_divider));
        setContentView(mContainer);
    }

    public void addSubMenuItem(final SubMenuItemView subMenuItemView) {
        if (mContainer != null) {
            mContainer.addView(subMenuItemView);
            // Setting this listener replaces the one the item set on itself in its own init, so
            // the item's onMenuItemClick hook stops firing once it is added here.
            subMenuItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSubMenuClickListener != null) {
                        mOnSubMenuClickListener.onSubMenuClicked(subMenuItemView.getType());
                    }
                    // Dismisses even when no listener is registered, so a tap on a row closes the
                    // menu either way.
                    dismiss();
                }
            });
            // Asks for a new measure and redraw so the grown container shows if the menu is
            // already on screen.
            requestLayout();
            invalidate();
        }
    }

}
