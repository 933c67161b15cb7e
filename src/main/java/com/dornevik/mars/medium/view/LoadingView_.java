package com.dornevik.mars.medium.view;

import android.content.Context;
import android.util.AttributeSet;

public final class LoadingView_ extends LoadingView {

    public LoadingView_(Context context) {
        super(context);
    }

    public LoadingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static LoadingView build(Context context) {
        return new LoadingView_(context);
    }
}
