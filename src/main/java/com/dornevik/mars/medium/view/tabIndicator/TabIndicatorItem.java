/*
 * One tab cell that inflates a layout with a title, an image loaded by Glide, a notification badge
 * and a divider. Each setter forwards its value to the matching view. performRefresh hands the
 * item back to a registered OnRefreshListener.
 */
package com.dornevik.mars.medium.view.tabIndicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.dornevik.mars.medium.view.SmartNotificationView;

public class TabIndicatorItem extends RelativeLayout {

    private TextView titleView;

    private ImageView animationView;

    private SmartNotificationView notifyView;

    private View dividerView;

    private OnRefreshListener refreshListener;

    public TabIndicatorItem(Context context) {
        super(context);
        initView();
    }

    /**
     * Called from the constructor, so a subclass override runs before the subclass's own field
     * initializers; overriding it replaces every view lookup made here.
     */
    protected void initView() {
        inflate(getContext(), R.layout.view_tab_indicator_item, this);
        titleView = (TextView) findViewById(R.id.title);
        animationView = (ImageView) findViewById(R.id.cps_gif);
        notifyView = (SmartNotificationView) findViewById(R.id.ic_notify);
        dividerView = findViewById(R.id.divider);
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        refreshListener = l;
    }

    public void performRefresh() {
        // Does nothing when no listener is registered.
        if(refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void setDividerVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAnimation(int resId) {
        // Glide loads the resource asynchronously and can play animated images; the request is
        // tied to this view's context.
        Glide.with(getContext()).load(resId).into(animationView);
    }

    public void setAnimationVisible(boolean visible) {
        animationView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence s) {
        titleView.setText(s);
    }

    public void setIcon(int id) {
        Drawable top = ResourceUtil.getDrawable(id);
        // The drawable is placed above the title text.
        ViewUtils.setTopDrawable(titleView, top);
    }

    public void setNotification(int count) {
        notifyView.setShowCount(count);
    }

    public interface OnRefreshListener {
        void onRefresh(TabIndicatorItem item);
    }
}
