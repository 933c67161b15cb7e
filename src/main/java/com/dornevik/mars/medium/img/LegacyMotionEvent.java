/*
 * Adapts a MotionEvent to PointerEventHelper, reading each pointer's coordinates straight from the
 * wrapped event by pointer index.
 */
package com.dornevik.mars.medium.img;

import android.view.MotionEvent;

public class LegacyMotionEvent extends PointerEventHelper {
    protected LegacyMotionEvent(MotionEvent event) {
        super(event);
    }

    @Override
    public float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
