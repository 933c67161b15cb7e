/*
 * Builds rounded-rectangle backgrounds for views. setRoundRectBackground fills a ShapeDrawable
 * with per-corner radii and sets it on the view directly, while the other two methods return
 * stroked GradientDrawable rectangles for the caller to apply.
 */
package com.dornevik.mars.commonkit.drawable;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

public class ViewDrawableUtils {

    public static void setRoundRectBackground(View view, int color, int radius) {
        // Uses one radius for every corner; for example, radius 8 gives all eight outer radii the
        // value 8.
        setRoundRectBackground(view, color, radius, radius, radius, radius);
    }


    public static void setRoundRectBackground(View view, int color, float topLeftRadius, float topRightRadius,
                                              float rightBottomRadius, float leftBottomRadius) {

        // RoundRectShape takes an x and a y radius for each corner, clockwise from the top-left;
        // repeating each value gives circular corners.
        float[] outerRadii = new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                rightBottomRadius, rightBottomRadius,
                leftBottomRadius, leftBottomRadius
        };

        // With null inset and inner radii the shape is solid, with no hole cut out of it.
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);

        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

        // View.setBackground requires API level 16 or higher.
        view.setBackground(shapeDrawable);
    }


    public static Drawable createStrokedDrawable(int alpha, int fillColor, int strokeColor,
                                                 float cornerRadius, int strokeWidth)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setCornerRadius(cornerRadius);
        // Alpha ranges from 0 to 255 and applies to both the fill and the stroke.
        gradientDrawable.setAlpha(alpha);

        return gradientDrawable;
    }


    public static Drawable createRoundRectDrawable(int strokeColor,
                                                   float cornerRadius,
                                                   int strokeWidth)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        // No fill color is set, so only the outline is drawn and the inside stays transparent.
        gradientDrawable.setCornerRadius(cornerRadius);

        return gradientDrawable;
    }
}
