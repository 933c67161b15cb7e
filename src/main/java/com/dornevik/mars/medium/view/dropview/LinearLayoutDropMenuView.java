/*
 * A triangle-pointer drop menu whose content is a vertical LinearLayout of DropSubMenuItemView
 * rows, with dividers between them. Each added row gets a click listener that reports the row to
 * the registered OnSubMenuClickListener and then dismisses the popup.
 */
package com.dornevik.mars.medium.view.dropview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;

public class LinearLayoutDropMenuView extends TriangleAutoAlignDropMenuView {

    private LinearLayout container;

    private OnSubMenuClickListener subMenuClickListener;

    public LinearLayoutDropMenuView(Context context) {
        super(context);
        initContainer();
    }

    public void setOnSubMenuClickListener(OnSubMenuClickListener subMenuClickListener) {
        this.subMenuClickListener = subMenuClickListener;
    }

    private void initContainer() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        container.setDividerDrawable(ResourceUtil.getDrawable(R.drawable.bg_drop_menu_divider));
        setContentView(container);
    }

    /**
     * Replaces any click listener the row already had. The listener field is read at click time,
     * so it can be set before or after rows are added; with no listener set, a click only
     * dismisses the popup.
     */
    public void addSubMenuItem(final DropSubMenuItemView item) {
        if (container != null) {
            container.addView(item);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subMenuClickListener != null) {
                        subMenuClickListener.onSubMenuClick(item);
                    }
                    dismiss();
                }
            });
            invalidate();
            requestLayout();
        }
    }

    public interface OnSubMenuClickListener {
        void onSubMenuClick(DropSubMenuItemView view);
    }
}
