package com.dornevik.mars.medium.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * A red badge with a count: hidden at 0 or less, "99+" above 99.
 */
public class SmartNotificationView extends TextView {

    public SmartNotificationView(Context context) {
        this(context, null);
    }

    public SmartNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int padding = ResourceUtil.dpToPx(4.0);
        setPadding(padding, 0, padding, 0);
        setMinWidth(ResourceUtil.dpToPx(16.0));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(ResourceUtil.dpToPx(8.0));
        setBackground(background);
        setShowCount(0);
    }

    public void setShowCount(int count) {
        if (count <= 0) {
            setVisibility(GONE);
            return;
        }
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(VISIBLE);
    }
}
