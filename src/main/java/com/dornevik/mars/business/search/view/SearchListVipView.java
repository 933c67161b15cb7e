/*
 * Banner holding one image, mHintTextView. SearchListVipView_ assigns that image after inflation
 * and then calls init.
 */
package com.dornevik.mars.business.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornevik.mars.medium.util.ViewUtils;

public class SearchListVipView extends RelativeLayout {
    ImageView mHintTextView;

    public SearchListVipView(Context context) {
        super(context);
    }

    public SearchListVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchListVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes width -1 for the banner itself and for its image. mHintTextView must already be
     * bound.
     */
    void init(){
        ViewUtils.createLayoutBuilder(this).setWidth(-1).apply();
        ViewUtils.createLayoutBuilder(mHintTextView).setWidth(-1).apply();
    }
}
