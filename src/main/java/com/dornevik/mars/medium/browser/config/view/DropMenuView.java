/*
 * Layout that shows a caller-supplied view as a drop-down popup under an anchor. Construction
 * inflates the menu layout and keeps its inner container. setContentView swaps the single child of
 * that container, attachTo wraps this view in a new PopupWindow and shows it, and dismiss closes
 * it.
 */
package com.dornevik.mars.medium.browser.config.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;

public class DropMenuView extends RelativeLayout {
    private PopupWindow mPopupWindow;

    private LinearLayout mContainerView;

    public DropMenuView(Context context) {
        super(context);
        inflateView();
    }

    public DropMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public DropMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView();
    }

    private void inflateView() {
        inflate(getContext(), R.layout.view_drop_menu, this);
        mContainerView = (LinearLayout) findViewById(R.id.layout_drop_menu_container);
    }

    public void attachTo(Activity activity, View anchorView) {
        mPopupWindow = new PopupWindow(activity);
        mPopupWindow.setContentView(this);
        mPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);

        // Color 0 is fully transparent, so only the inflated layout is visible.
        ColorDrawable color = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(color);

        // Placed directly below the anchor with left edges aligned, 2 dp lower after conversion to
        // pixels.
        mPopupWindow.showAsDropDown(anchorView, 0, ResourceUtil.dpToPx(2.0));
        mPopupWindow.update();
    }

    public void dismiss() {
        // The popup is null until attachTo has run, so calling dismiss before that does nothing.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void setContentView(View view) {
        // Existing children are cleared first, so the container holds one view at a time.
        mContainerView.removeAllViews();
        mContainerView.addView(view);
    }
}
