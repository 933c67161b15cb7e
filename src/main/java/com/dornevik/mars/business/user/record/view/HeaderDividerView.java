/*
 * A vertical LinearLayout base with no behaviour of its own: init sets the orientation, and it
 * runs only when a subclass calls it, as HeaderDividerView_ does from onViewChanged.
 */
package com.dornevik.mars.business.user.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HeaderDividerView extends LinearLayout{

    public HeaderDividerView(Context context) {
        super(context);
    }

    public HeaderDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void init(){
        setOrientation(VERTICAL);
    }
}
