package com.youzan.scan;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The overlay drawn over the camera preview; getPreviewRect is the part of the preview that is
 * decoded.
 */
public abstract class AbsFinderView extends View {

    public AbsFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract Rect getPreviewRect();
}
