package com.dornevik.mars.medium.view;

import android.content.Context;
import android.util.AttributeSet;

public final class RefreshView_ extends RefreshView {

    public RefreshView_(Context context) {
        super(context);
    }

    public RefreshView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static RefreshView build(Context context) {
        return new RefreshView_(context);
    }
}
