/*
 * Maps animation progress to an eased value using only the y coordinates of a fixed cubic Bezier
 * curve whose y runs from 0 to 1, with control heights 1 and 0.89. The input is used directly as
 * the curve parameter, so the x coordinates play no part.
 */
package com.dornevik.mars.medium.animation;

import android.animation.TimeInterpolator;

public class BezierInterpolator implements TimeInterpolator {

    private BezierEvaluator.CurvePoint p0;
    private BezierEvaluator.CurvePoint p1;
    private BezierEvaluator.CurvePoint p2;
    private BezierEvaluator.CurvePoint p3;

    private void initPoints() {
        p0 = new BezierEvaluator.CurvePoint(0, 0);
        p1 = new BezierEvaluator.CurvePoint(0, 1);
        p2 = new BezierEvaluator.CurvePoint(0.64f, 0.89f);
        p3 = new BezierEvaluator.CurvePoint(1, 1);
    }

    @Override
    public float getInterpolation(float input) {
        // The points are built lazily on the first call.
        if (p0 == null) {
            initPoints();
        }
        // 根据贝塞尔曲线公式，只需要Y的插值
        float t = input;
        // At input 0.5 this gives 0.375 + 0.334 + 0.125 ≈ 0.834, so most of the motion happens
        // early.
        float y = p0.y * (1 - t) * (1 - t) * (1 - t)
                + 3 * p1.y * t * (1 - t) * (1 - t)
                + 3 * p2.y * (1 - t) * t * t
                + p3.y * t * t * t;
        return y;
    }
}
