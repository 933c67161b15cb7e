package com.dornevik.hunterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A share sheet: a grid of entries and a cancel button. The column count and whether a tap
 * outside the grid cancels come from the HunterView attributes (defaults 4 and false) or the
 * setters.
 */
public class SmartHunterView extends RelativeLayout {

    private GridView gridView;
    private int columnNum = 4;
    private boolean cancelOnTouchOutside = false;
    private HunterView.OnCancelClickedListener cancelListener;
    private HunterView.OnItemClickedListener itemClickListener;
    private HunterAdapter hunterAdapter;

    public SmartHunterView(Context context) {
        super(context);
        init(null);
    }

    public SmartHunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SmartHunterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.HunterView, 0, 0);
        this.columnNum = attributes.getInteger(0, 4);
        this.cancelOnTouchOutside = attributes.getBoolean(1, false);
        attributes.recycle();

        inflate(getContext(), R.layout.hunter_view_smart, this);
        gridView = (GridView) findViewById(R.id.grid_view);
        TextView cancelButton = (TextView) findViewById(R.id.btn_cancel);
        View contentLayout = findViewById(R.id.content_layout);
        gridView.setNumColumns(columnNum);
        hunterAdapter = new HunterAdapter(getContext());
        gridView.setAdapter(hunterAdapter);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelClicked();
                }
            }
        });
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnTouchOutside && cancelListener != null) {
                    cancelListener.onCancelClicked();
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HunterItem hunterItem = (HunterItem) parent.getAdapter().getItem(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(hunterItem);
                }
            }
        });
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void setOnCancelClickedListener(HunterView.OnCancelClickedListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnItemClickedListener(HunterView.OnItemClickedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
        gridView.setNumColumns(columnNum);
    }

    /**
     * A null list keeps the current entries; an empty list clears the grid.
     */
    public void setHunterItemList(List<HunterItem> hunterItemList) {
        if (hunterItemList != null) {
            hunterAdapter.clear();
            hunterAdapter.addAll(hunterItemList);
            hunterAdapter.notifyDataSetChanged();
        }
    }
}
