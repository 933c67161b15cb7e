package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;

/**
 * Builds a HotListItemView with its child views in place.
 */
public final class HotListItemView_ extends HotListItemView {

    public HotListItemView_(Context context) {
        super(context);
    }

    public static HotListItemView build(Context context) {
        HotListItemView_ instance = new HotListItemView_(context);
        instance.init();
        return instance;
    }
}
