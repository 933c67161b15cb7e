package com.youzan.titan;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list view of the titan list kit, a RecyclerView used in layouts under this name.
 */
public class TitanRecyclerView extends RecyclerView {

    public TitanRecyclerView(Context context) {
        super(context);
    }

    public TitanRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitanRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
