/*
 * Shows caller-supplied content in a PopupWindow anchored below another view, with a triangle
 * image whose left margin follows the anchor's horizontal position. Every constructor inflates the
 * layout, and setContentView swaps the single child of the container. Each attachTo call places
 * the triangle first, then builds and shows a new popup, and dismiss closes the most recently
 * built one. triangleMeasure is protected so subclasses can replace how the triangle is placed.
 */
package com.dornevik.mars.medium.view.dropview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;

public class DropMenuView extends RelativeLayout {

    /**
     * Holds the caller's content; after each setContentView call it has exactly one child.
     */
    private LinearLayout mContainerView;
    /**
     * Null until the first attachTo call, then replaced on every call; dismiss checks it for null.
     */
    private PopupWindow mPopupWindow;

    private ImageView mTriangle;
    /**
     * Cached natural width of this view, where 0 means not yet measured; after the first
     * measurement getPrivateMeasuredWidth returns this value without measuring again.
     */
    private int mMeasuredWidth = 0;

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
        inflate(getContext(), R.layout.view_pop_window, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContainerView = (LinearLayout) findViewById(R.id.container);
        mTriangle = (ImageView) findViewById(R.id.popup_triangle);
    }

    public void setContentView(View view) {
        mContainerView.removeAllViews();
        mContainerView.addView(view);
    }

    public void attachTo(Activity activity, View view) {
        // show 4dp up
        attachTo(activity, view, 0, -1 * ResourceUtil.dpToPx(4));
    }

    /**
     * The triangle is placed before the window is built so its margin is already set when the
     * popup first lays out. The window is touchable and focusable but not outside-touchable, and
     * has a transparent ColorDrawable background (color 0).
     */
    public void attachTo(Activity activity, View view, int xOffset, int yOffset) {
        triangleMeasure(view);
        mPopupWindow = new PopupWindow(activity);
        mPopupWindow.setContentView(this);
        mPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        ColorDrawable colorDrawable = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(colorDrawable);
        mPopupWindow.showAsDropDown(view, xOffset, yOffset);
        mPopupWindow.update();
    }

    public void dismiss() {
        // Does nothing when attachTo has never run or the popup is already hidden.
        if (mPopupWindow != null && getContext() != null) {
            if (mPopupWindow.isShowing())
                mPopupWindow.dismiss();
        }
    }

    /**
     * Maps the anchor's x position, taken as a fraction of screen width, onto the free span of the
     * popup width. Example at density 3, with a 300px popup and a 39px triangle (13dp), and the
     * anchor at x 540 on a 1080px screen: the ratio is 0.5, (300 - 117) * 0.5 = 91.5 truncates to
     * 91, and adding 39 gives a left margin of 130.
     */
    protected void triangleMeasure(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int screenWidth = ResourceUtil.getScreenWidth();
        int leftMargin = 0;
        int triangleWidth = ResourceUtil.dpToPx(13);
        int popViewWidth = getPrivateMeasuredWidth();
        float location2WidthRatio = 1;
        // Guards the division. With a zero or negative screen width the ratio stays 1, which puts
        // the triangle at the right end of its range.
        if (screenWidth > 0)
            location2WidthRatio = Float.valueOf(location[0]) / Float.valueOf(screenWidth);
        leftMargin = (int) ((popViewWidth - 3 * triangleWidth) * location2WidthRatio);
        leftMargin += triangleWidth;
        ViewUtils.setLeftMargin(mTriangle, leftMargin);
        invalidate();
    }

    /**
     * UNSPECIFIED specs give the content's natural width rather than a width limited by a parent.
     */
    private int getPrivateMeasuredWidth() {
        if (mMeasuredWidth <= 0) {
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mMeasuredWidth = getMeasuredWidth();
        }
        return mMeasuredWidth;
    }
}
