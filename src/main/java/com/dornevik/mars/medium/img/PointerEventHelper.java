package com.dornevik.mars.medium.img;

import android.view.MotionEvent;

/**
 * A touch event read through pointer indexes, so the pinch code does not depend on the
 * MotionEvent API level.
 */
public abstract class PointerEventHelper {

    protected final MotionEvent event;

    protected PointerEventHelper(MotionEvent event) {
        this.event = event;
    }

    public static PointerEventHelper wrap(MotionEvent event) {
        return new LegacyMotionEvent(event);
    }

    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    public float getY() {
        return event.getY();
    }

    public abstract float getX(int pointerIndex);

    public abstract float getY(int pointerIndex);
}
