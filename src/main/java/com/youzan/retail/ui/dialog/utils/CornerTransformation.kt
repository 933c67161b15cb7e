package com.youzan.retail.ui.dialog.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that rounds the corners on one side of the image (radius and margin in px).
 */
class CornerTransformation(private val radius: Int, private val margin: Int, private val position: CornerPosition) :
        BitmapTransformation() {

    enum class CornerPosition { ALL, TOP, BOTTOM }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val right = (width - margin).toFloat()
        val bottom = (height - margin).toFloat()
        val r = radius.toFloat()
        val m = margin.toFloat()
        canvas.drawRoundRect(RectF(m, m, right, bottom), r, r, paint)
        when (position) {
            CornerPosition.TOP -> canvas.drawRect(RectF(m, m + r, right, bottom), paint)
            CornerPosition.BOTTOM -> canvas.drawRect(RectF(m, m, right, bottom - r), paint)
            CornerPosition.ALL -> Unit
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("CornerTransformation($radius,$margin,$position)".toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean =
            other is CornerTransformation && other.radius == radius && other.margin == margin && other.position == position

    override fun hashCode(): Int = ("CornerTransformation" + radius + margin + position).hashCode()
}
