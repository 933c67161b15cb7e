/*
 * One tab of TopIndicator. It inflates view_top_indicator_item into itself and offers setters for
 * the title text and for an icon set on the title view.
 */
package com.dornevik.mars.business.user.record.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;

public class TopIndicatorItem extends RelativeLayout {

    private TextView mTitle;

    /**
     * Runs from every constructor, so mTitle is ready before setTitle or setIcon can be called;
     * the layout must contain a TextView with the id title.
     */
    protected void init() {
        View.inflate(getContext(), R.layout.view_top_indicator_item, this);
        mTitle = (TextView) findViewById(R.id.title);
    }

    public TopIndicatorItem(Context context) {
        super(context);
        init();
    }

    public TopIndicatorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopIndicatorItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setTitle(CharSequence title){
        mTitle.setText(title);
    }

    /**
     * Takes a drawable resource id, not a Drawable, and resolves it through ResourceUtil.
     */
    public void setIcon(int drawableRes){
        Drawable drawable = ResourceUtil.getDrawable(drawableRes);
        ViewUtils.setTopDrawable(mTitle, drawable);
    }
}
