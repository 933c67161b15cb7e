package com.dornevik.mars.medium.view;

import android.content.Context;
import android.util.AttributeSet;

public final class SwipeFooterView_ extends SwipeFooterView {

    public SwipeFooterView_(Context context) {
        super(context);
    }

    public SwipeFooterView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static SwipeFooterView build(Context context) {
        return new SwipeFooterView_(context);
    }
}
