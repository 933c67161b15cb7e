/*
 * A Glide bitmap transformation that scales the incoming bitmap to the requested output size and
 * then blurs it with the RenderScript intrinsic blur. transform passes the context and radius
 * given at construction on to blur. blur creates a RenderScript context, a script and two
 * allocations on each call and destroys them before returning, so no native state is kept between
 * images.
 */
package com.dornevik.mars.business.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 高斯模糊的图片变换器
 */

public class BlurTransformation extends BitmapTransformation {

    private Context mContext;
    private float mRadius;

    public BlurTransformation(Context context, float radius) {
        mContext = context;
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        return blur(mContext, toTransform, mRadius, outWidth, outHeight);
    }

    @TargetApi(17)
    public Bitmap blur(Context context, Bitmap source, float radius, int wantedWidth, int wantedHeight) {
        // Scaling comes before blurring, so the radius acts on output pixels. Passing false for
        // filter selects nearest-neighbour sampling.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, wantedWidth, wantedHeight, false);
        // A mutable copy gives the output allocation its own bitmap, separate from the input
        // allocation's bitmap.
        Bitmap bm = scaledBitmap.copy(scaledBitmap.getConfig(), true);
        RenderScript rs = RenderScript.create(context);
        final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation input = Allocation.createFromBitmap(rs, scaledBitmap);
        Allocation output = Allocation.createFromBitmap(rs, bm);
        // The radius is set only on API 17 and above, and ScriptIntrinsicBlur accepts only a
        // radius greater than 0 and at most 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            blur.setRadius(radius);
        }
        blur.setInput(input);
        blur.forEach(output);
        // This copies the blurred pixels back into bm, which is the bitmap returned. The
        // allocations can only be destroyed after this copy.
        output.copyTo(bm);
        input.destroy();
        output.destroy();
        blur.destroy();
        rs.destroy();
        return bm;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

}
