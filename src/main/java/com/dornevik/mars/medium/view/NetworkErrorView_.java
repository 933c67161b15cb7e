package com.dornevik.mars.medium.view;

import android.content.Context;
import android.util.AttributeSet;

public final class NetworkErrorView_ extends NetworkErrorView {

    public NetworkErrorView_(Context context) {
        super(context);
    }

    public NetworkErrorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static NetworkErrorView builder(Context context) {
        return new NetworkErrorView_(context);
    }
}
