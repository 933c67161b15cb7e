/*
 * Draws an ImageSpan's drawable centred vertically on the text line, instead of resting it on the
 * baseline.
 */
package com.dornevik.mars.business.goodsDetails.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable b) {
        super(b);
    }
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The text's middle is the average of (y + ascent) and (y + descent), minus half the
        // drawable height; with y 100, ascent -30, descent 10 and bounds bottom 20, (110 + 70) / 2
        // - 10 = 80, so the drawable spans 80 to 100, centred on 90.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        // save and restore keep the translation from affecting whatever is drawn on the canvas
        // afterwards.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
