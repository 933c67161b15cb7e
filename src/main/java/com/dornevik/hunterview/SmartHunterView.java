package com.dornevik.hunterview;

import android.content.Context;
import android.util.AttributeSet;

import com.dornevik.mars.business.share.NewHunterView;

/**
 * The share sheet of the hunterview library (a grid of entries and a cancel button; column count
 * and cancel-on-outside-tap from the HunterView attributes, defaults 4 and false). It is the app's
 * own copy, NewHunterView, under the library's name; its title stays empty unless set.
 */
public class SmartHunterView extends NewHunterView {

    public SmartHunterView(Context context) {
        super(context);
    }

    public SmartHunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartHunterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
