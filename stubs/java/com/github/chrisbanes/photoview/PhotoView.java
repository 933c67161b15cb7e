// Stand-in for PhotoView (com.github.chrisbanes.photoview): an ImageView zoomed by its PhotoViewAttacher, which also takes its click listeners; not the vendor's code.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    // Named "a": the app swaps the attacher through this field by reflection.
    private PhotoViewAttacher a;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        a = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getAttacher() {
        return a;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (a == null) {
            super.setOnClickListener(listener);
            return;
        }
        a.setOnClickListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        if (a == null) {
            super.setOnLongClickListener(listener);
            return;
        }
        a.setOnLongClickListener(listener);
    }
}
