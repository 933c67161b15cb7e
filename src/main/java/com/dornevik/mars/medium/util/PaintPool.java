package com.dornevik.mars.medium.util;

import android.graphics.Paint;

import java.util.ArrayDeque;

/**
 * Reuses Paint objects between draws. {@link #obtain()} gives an anti-aliased paint in its
 * initial state; {@link #recycle(Paint)} takes it back, after which the caller must not use it.
 */
public class PaintPool {

    private static final int MAX_SIZE = 8;
    private static final ArrayDeque<Paint> pool = new ArrayDeque<>();

    public static synchronized Paint obtain() {
        Paint paint = pool.poll();
        if (paint == null) {
            paint = new Paint();
        }
        paint.setAntiAlias(true);
        return paint;
    }

    public static synchronized void recycle(Paint paint) {
        if (paint == null || pool.size() >= MAX_SIZE) {
            return;
        }
        paint.reset();
        pool.push(paint);
    }
}
