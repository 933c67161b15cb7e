/*
 * A TextView that shows emotions as spans drawn at stickerSize, which comes from the stickerSize
 * attribute or defaults to 15dp. Each setText call passes the text through EmotionTextParser.parse
 * with that size. Text applied before the size was read, such as XML text set by the superclass
 * constructor, may already hold spans built while the field was still 0. The constructor therefore
 * resizes any EmotionSpans it finds in a SpannedString and invalidates the view.
 */
package com.youzan.mobile.zaninput;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class ZanInputTextView extends AppCompatTextView {
    private int stickerSize;

    public ZanInputTextView(Context context) {
        this(context, null);
    }

    public ZanInputTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ZanInputTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ZanInputTextView,
                defStyle, 0);

        // For example, at density 3 the 15dp default gives 45px.
        this.stickerSize = ta.getDimensionPixelSize(R.styleable.ZanInputTextView_stickerSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        15, context.getResources().getDisplayMetrics()));
        ta.recycle();

        CharSequence source = getText();
        // Only text held as a SpannedString is resized; other CharSequence types are left as they
        // are.
        if (source instanceof SpannedString) {
            SpannedString sp = (SpannedString) source;
            EmotionSpan[] spans = sp.getSpans(0, sp.length(), EmotionSpan.class);
            for (EmotionSpan span : spans) {
                span.setSize(stickerSize);
            }
            // The spans were resized in place, so the view must be redrawn for the new size to
            // show.
            invalidate();
        }
    }


    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Every text assignment, including one from XML, is parsed with the current stickerSize
        // before it is stored.
        super.setText(EmotionTextParser.parse(text, getContext(), stickerSize), type);
    }
}
