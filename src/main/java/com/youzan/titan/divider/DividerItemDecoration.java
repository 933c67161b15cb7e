package com.youzan.titan.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.titan.internal.DividerDecoration;

/**
 * A horizontal divider of {@code size} px in one colour below the items of a vertical list,
 * inset by a margin on the left and right.
 */
public class DividerItemDecoration extends DividerDecoration {

    private final Paint paint = new Paint();
    private int size;
    private int margin;

    private DividerItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isHidden(parent.getChildAdapterPosition(view), parent)) {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight() - margin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isHidden(parent.getChildAdapterPosition(child), parent)) {
                continue;
            }
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {

        private final Context context;
        private final DividerItemDecoration decoration = new DividerItemDecoration();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder marginResId(int marginResId) {
            decoration.margin = context.getResources().getDimensionPixelSize(marginResId);
            return this;
        }

        public Builder visibilityProvider(VisibilityProvider provider) {
            decoration.visibilityProvider = provider;
            return this;
        }

        public Builder size(int size) {
            decoration.size = size;
            return this;
        }

        public Builder colorResId(int colorResId) {
            decoration.paint.setColor(ContextCompat.getColor(context, colorResId));
            return this;
        }

        public DividerItemDecoration build() {
            return decoration;
        }
    }
}
