package com.dornevik.mars.medium.view;

import android.content.Context;
import android.util.AttributeSet;

public final class ListItemButtonView_ extends ListItemButtonView {

    public ListItemButtonView_(Context context) {
        super(context);
    }

    public ListItemButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ListItemButtonView create(Context context) {
        return new ListItemButtonView_(context);
    }
}
