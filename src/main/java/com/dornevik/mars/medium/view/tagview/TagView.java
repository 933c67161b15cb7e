package com.dornevik.mars.medium.view.tagview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * One tag of a {@link TagListView}: a title, or the add button; a checked tag shows the checked
 * sign in its corner. The other layout gives a tag with more padding.
 */
public class TagView extends FrameLayout {

    private final TextView titleView;
    private final ImageView addButton;
    private final ImageView checkedSign;
    private int checkedSignRes;

    public TagView(Context context, boolean otherLayout) {
        super(context);
        int horizontal = ResourceUtil.dpToPx(otherLayout ? 15.0 : 10.0);
        int vertical = ResourceUtil.dpToPx(otherLayout ? 8.0 : 5.0);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setPadding(horizontal, vertical, horizontal, vertical);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addButton = new ImageView(context);
        addButton.setVisibility(View.GONE);
        addView(addButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        checkedSign = new ImageView(context);
        checkedSign.setVisibility(View.GONE);
        addView(checkedSign, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int colorRes) {
        titleView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** @param size text size in pixels */
    public void setTitleTextSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTitleDrawable(Drawable drawable) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setAddButtonVisible(boolean visible) {
        addButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void setAddButtonBackground(int resId) {
        if (resId > 0) {
            addButton.setBackgroundResource(resId);
        }
    }

    public void setCheckedSignRes(int resId) {
        checkedSignRes = resId;
        if (resId > 0) {
            checkedSign.setImageResource(resId);
        }
    }

    public void setTagChecked(boolean checked) {
        checkedSign.setVisibility(checked && checkedSignRes > 0 ? View.VISIBLE : View.GONE);
        setSelected(checked);
    }
}
