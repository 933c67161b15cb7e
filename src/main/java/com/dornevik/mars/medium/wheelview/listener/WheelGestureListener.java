/*
 * Turns a fling gesture into a wheel fling by passing only the vertical velocity to
 * WheelView.startFling. Horizontal velocity is ignored, and returning true consumes every fling.
 */
package com.dornevik.mars.medium.wheelview.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dornevik.mars.medium.wheelview.view.WheelView;

public final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final WheelView wheelView;

    public WheelGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        wheelView.startFling(velocityY);
        return true;
    }
}
