package com.dornevik.mars.medium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * One row of a settings list: a title, an optional content text on the right, a number badge
 * and an arrow.
 */
public class ListItemButtonView extends LinearLayout {

    private TextView titleView;
    private TextView contentView;
    private SmartNotificationView notificationView;
    private ImageView arrowView;

    public ListItemButtonView(Context context) {
        super(context);
        init(context);
    }

    public ListItemButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ResourceUtil.dpToPx(15.0);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(ResourceUtil.dpToPx(48.0));
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        contentView = new TextView(context);
        contentView.setVisibility(View.GONE);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        notificationView = new SmartNotificationView(context);
        addView(notificationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.ic_arrow_right);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
    }

    /** A count above 0 shows the badge. */
    public void setNotification(int count) {
        notificationView.setShowCount(count);
    }

    public void setItemWithArrow(boolean withArrow) {
        arrowView.setVisibility(withArrow ? View.VISIBLE : View.GONE);
    }
}
