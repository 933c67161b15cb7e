package com.youzan.retail.ui.anim.interpolator

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

/**
 * Timing along a cubic Bézier curve from (0,0) to (1,1) with control points (x1,y1) and (x2,y2),
 * as CSS cubic-bezier().
 */
class CubicBezierInterpolator(x1: Float, y1: Float, x2: Float, y2: Float) : Interpolator {

    private val delegate = PathInterpolator(x1, y1, x2, y2)

    override fun getInterpolation(input: Float): Float = delegate.getInterpolation(input)
}
