/*
 * Marker type that adds nothing to ViewPager's page change callbacks.
 */
package com.youzan.mobile.zaninput;

import android.support.v4.view.ViewPager;

interface EmotionPageChangeListener extends ViewPager.OnPageChangeListener {


}
