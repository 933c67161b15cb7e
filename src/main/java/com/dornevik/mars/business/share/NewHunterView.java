/*
 * Builds a share panel from the view_new_hunter layout: a grid of HunterItem cells, a title and a
 * cancel button. Every constructor runs loadAttributes, which reads the column count and the
 * outside-touch flag, inflates the layout, fills the view fields and wires the click handlers.
 * Those handlers read the listener and flag fields at click time, so the setters may be called
 * before or after construction. Items arrive through setHunterItemList into the shared
 * hunterAdapter.
 */
package com.dornevik.mars.business.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.hunterview.HunterAdapter;
import com.dornevik.hunterview.HunterItem;
import com.dornevik.hunterview.HunterView;
import com.dornevik.hunterview.R;
import com.dornevik.mars.medium.util.ResourceUtil;

import java.util.List;

public class NewHunterView extends RelativeLayout {

    private GridView gridView;
    private TextView cancelButton;
    private TextView titleView;
    private View contentLayout;
    private int columnNum = 4;
    private boolean cancelOnTouchOutside = false;
    private HunterView.OnCancelClickedListener cancelListener;
    private HunterView.OnItemClickedListener itemClickListener;
    private HunterAdapter hunterAdapter;

    public NewHunterView(Context context) {
        super(context);
        // Passing null attributes makes loadAttributes use the defaults, 4 columns and no
        // outside-touch cancel.
        init();
    }

    public NewHunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls loadAttributes directly, which does the same work as init but with the XML
        // attributes.
        loadAttributes(attrs);
    }

    public NewHunterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private void init() {
        loadAttributes(null);
    }

    private void loadAttributes(AttributeSet attrs) {
        // The HunterView styleable comes from the hunterview library; with null attrs each lookup
        // returns the default given below.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.HunterView,0,0);
        this.columnNum = attributes.getInteger(R.styleable.HunterView_hunter_columnNum,4);
        this.cancelOnTouchOutside = attributes.getBoolean(R.styleable.HunterView_hunter_cancelOnTouchOutside,false);
        // The TypedArray must be recycled after its values are copied into the fields.
        attributes.recycle();

        // Inflating with this as root attaches the layout here, so the findViewById calls below
        // find its children.
        inflate(getContext(), com.dornevik.mars.R.layout.view_new_hunter, this);
        gridView = (GridView)findViewById(com.dornevik.mars.R.id.grid_view);
        cancelButton = (TextView)findViewById(com.dornevik.mars.R.id.btn_cancel);
        contentLayout = findViewById(com.dornevik.mars.R.id.content_layout);
        titleView =(TextView) findViewById(com.dornevik.mars.R.id.title);
        gridView.setNumColumns(columnNum);
        // Each time a grid cell is built, titleView is set to dark grey at 12sp. Any exception is
        // printed, and the cell is still returned.
        hunterAdapter = new HunterAdapter(getContext()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View result = super.getView(position,convertView,parent);
                try {
                    if (titleView != null) {
                        titleView.setTextColor(ResourceUtil.getColor(com.dornevik.mars.R.color.dark_grey));
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return result ;
            }
        };

        gridView.setAdapter(hunterAdapter);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelClicked();
                }
            }
        });
        // A click on the content area cancels only when cancelOnTouchOutside is true and a
        // listener is set.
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
                // The item is taken from the grid's adapter at the clicked position and then
                // passed to the listener, if one is set.
                HunterItem hunterItem = (HunterItem) (parent.getAdapter().getItem(position));
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(hunterItem);
                }
            }
        });
    }

    /**
     * Takes effect on the next click, because the content-area handler reads the field each time.
     */
    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void setOnCancelClickedListener(HunterView.OnCancelClickedListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnItemClickedListener(HunterView.OnItemClickedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTitle(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    /**
     * The field always updates; the grid is also updated when it has already been inflated.
     */
    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
        if (gridView != null) {
            gridView.setNumColumns(this.columnNum);
        }
    }

    /**
     * A null list is ignored and keeps the current items. Any other list replaces them, so an
     * empty list clears the grid.
     */
    public void setHunterItemList(List<HunterItem> hunterItemList) {
        if (hunterItemList != null) {
            hunterAdapter.clear();
            hunterAdapter.addAll(hunterItemList);
            hunterAdapter.notifyDataSetChanged();
        }
    }
}
