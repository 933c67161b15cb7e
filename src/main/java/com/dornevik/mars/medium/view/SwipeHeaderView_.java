package com.dornevik.mars.medium.view;

import android.content.Context;
import android.util.AttributeSet;

public final class SwipeHeaderView_ extends SwipeHeaderView {

    public SwipeHeaderView_(Context context) {
        super(context);
    }

    public SwipeHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static SwipeHeaderView build(Context context) {
        return new SwipeHeaderView_(context);
    }
}
