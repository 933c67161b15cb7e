/*
 * Draws a rectangle with a separate radius for each corner, filled in one color and outlined in
 * another, for use by a ShapeDrawable. onResize rebuilds one Path that is shrunk by the border
 * width on every side. draw moves the canvas by that width, fills and then strokes the same path,
 * and restores the canvas and paint afterwards. The path stays empty until onResize has run.
 */
package com.youzan.retail.ui.drawable.shape

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.shapes.Shape
import android.support.annotation.ColorInt

/**
 * 用于左上角和右下角有圆角矩形shape
 * 第一个参数为左上角边框，第二个为右上角边框，第三个为右下角边框，第四个为左下角边框边框。
 */
class RadiusBorderShape : Shape() {

    /**
     * Used both to inset the path and as the stroke width.
     */
    private var borderWidth : Float = 5f

    var strokeColor : Int  = Color.RED
        set(@ColorInt color) {
            field = color
        }

    //左上，右上，右下，左下，顺时针方向
    private var radii : FloatArray  = floatArrayOf(5f,0f,20f,30f)

    /**
     * Rebuilt on every onResize; it stays empty while the inset size is not positive.
     */
    private var path : Path = Path()

    var fillColor : Int = Color.GREEN
        set(@ColorInt color) {
            field = color
        }

    fun setRadius(radius : Float) {
        this.radii = floatArrayOf(radius,radius,radius,radius)
    }

    fun setBorderWidth(width : Float) {
        // A negative width is clamped to 0, for example -3 becomes 0.
        this.borderWidth = if (width < 0) 0f else width
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Shape {
        val s = super.clone() as RadiusBorderShape
        // The path is copied so that the clone's onResize does not reset this shape's path; the
        // radii array is assigned by reference.
        s.path = Path(this.path)
        s.radii = this.radii
        s.borderWidth = this.borderWidth
        s.strokeColor = this.strokeColor
        return s
    }

    override fun draw(canvas: Canvas, paint: Paint) {
        // The caller's paint settings are saved here so the paint is unchanged after the draw.
        val orignStyle = paint.style
        val originColor = paint.color
        val originStrokeWidth = paint.strokeWidth

        //配合stroke实现border
        paint.strokeWidth = borderWidth
        val saveCount = canvas.save()
        // This moves the path into the inset area: bounds of 100x60 with a border of 5 give a
        // 90x50 path drawn from (5,5), and the stroke is centered on that outline.
        canvas.translate(borderWidth,borderWidth)

        //draw fill part
        drawFill(canvas, paint)
        // The stroke is drawn after the fill so the border lies over the fill's edge.
        drawStroke(canvas, paint)
        //恢复画布到save时的状态
        canvas.restoreToCount(saveCount)
        //set back
        paint.setStyle(orignStyle)
        paint.setColor(originColor)
        paint.strokeWidth = originStrokeWidth
    }

    /**
     * stroke the border
     */
    private fun drawStroke(canvas: Canvas, paint: Paint) {
        paint.setStyle(Paint.Style.STROKE)
        paint.setColor(strokeColor)
        canvas.scale(1f, 1f)
        canvas.drawPath(path, paint)
    }

    private fun drawFill(canvas: Canvas,paint : Paint) {
        val originFillType = path.fillType
        val saveCount = canvas.save()
        paint.style = Paint.Style.FILL
        paint.color = fillColor
        // The WINDING fill type is set only for a non-transparent fill; otherwise the path keeps
        // its current fill type.
        if (fillColor != Color.TRANSPARENT) {
            path.fillType = Path.FillType.WINDING
        }
        canvas.drawPath(path,paint)
        canvas.restoreToCount(saveCount)
        // The fill type is restored so that the later stroke and any later draws see the original
        // value.
        path.fillType = originFillType
    }
    /**
     * in resize function get the width and height of the shape
     * rebuild the path
     */
    override fun onResize(width: Float, height: Float) {
        super.onResize(width, height)
        //去除像素的宽度
        val actualW = width - borderWidth * 2
        // For example, 100x60 with a border of 5 gives 90x50.
        val actualH = height - borderWidth * 2
        path.reset()
        // If the size is zero or negative, the path stays reset and nothing is drawn.
        if (actualW > 0 && actualH > 0) {

            //左上角
            path.moveTo(0f, radii[0])
            // The arc's oval is radii[0] wide and tall; it starts at 180 degrees on the left and
            // sweeps up to the top.
            path.arcTo(RectF(0f, 0f, radii[0], radii[0]), 180f, 90f)
            //右上角
            path.lineTo(actualW - radii[1], 0f)
            // The sweep goes from 270 to 360 degrees, from the top edge to the right edge.
            path.arcTo(RectF(actualW - radii[1], 0f, actualW, radii[1]), 270f, 90f)
            //右下角
            path.lineTo(actualW, actualH - radii[2])
            // The sweep goes from 0 to 90 degrees, from the right edge to the bottom edge.
            path.arcTo(RectF(actualW - radii[2], actualH - radii[2], actualW, actualH), 0f, 90f)
            //左下角
            path.lineTo(radii[3], actualH)
            // The sweep goes from 90 to 180 degrees, from the bottom edge back to the left edge.
            path.arcTo(RectF(0f, actualH - radii[3], radii[3], actualH), 90f, 90f)
            path.lineTo(0f, radii[0])
            //暂时不用关心结束点不在起始点之类的问题
            path.close()

        }
    }

}
