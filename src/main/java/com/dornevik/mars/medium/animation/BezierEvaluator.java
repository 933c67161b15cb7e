/*
 * Computes points on a cubic Bezier curve for property animations: the animator supplies the start
 * point, end point and fraction, while the two control points are fixed at construction.
 * CurvePoint is the plain mutable x/y pair used for every point.
 */
package com.dornevik.mars.medium.animation;

import android.animation.TypeEvaluator;

public class BezierEvaluator implements TypeEvaluator {
    private CurvePoint p1;
    private CurvePoint p2;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (CurvePoint) startValue, (CurvePoint) endValue);
    }

    public  BezierEvaluator (CurvePoint p1, CurvePoint p2) {
        this.p1 = p1;
        this.p2 = p2;
    }
    public CurvePoint interpolate (float t, CurvePoint start, CurvePoint end) {
        // If either control point is missing, the animation stays at its start point.
        if (p1 == null || p2 == null) {
            return start;
        }
        // Cubic Bernstein form; at t = 0.5 the four weights are 1/8, 3/8, 3/8 and 1/8.
        float x = start.x * (1 - t) * (1 - t) * (1 - t)
                + 3 * p1.x * t * (1 - t) * (1 - t)
                + 3 * p2.x * (1 - t) * t * t
                + end.x * t * t * t;

        float y = start.y * (1 - t) * (1 - t) * (1 - t)
                + 3 * p1.y * t * (1 - t) * (1 - t)
                + 3 * p2.y * (1 - t) * t * t
                + end.y * t * t * t;

        return new CurvePoint(x, y);
    }
    public static class CurvePoint {
        public float x, y;
        public CurvePoint (float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
