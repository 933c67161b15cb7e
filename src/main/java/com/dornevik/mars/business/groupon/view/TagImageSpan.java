/*
 * Draws its drawable centered on the middle of the text line instead of sitting on the baseline.
 */
package com.dornevik.mars.business.groupon.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class TagImageSpan extends ImageSpan {

    public TagImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        int transY;

        // center the drawable vertically on the text line
        transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        // With baseline y=100, ascent -30, descent 8 and a drawable bottom of 20, the midline is
        // (108+70)/2=89 and transY is 79, so the drawable spans 79 to 99. save and restore keep
        // the translation off later drawing.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
