/*
 * A row view that shows one DropSubMenuItem's title and icon and sends its own clicks to an
 * overridable onItemClick hook. bindItem stores the item so listeners can read it back through
 * getDropSubMenuItem.
 */
package com.dornevik.mars.medium.view.dropview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.StringUtil;

public class DropSubMenuItemView extends RelativeLayout {
    protected TextView titleView;
    protected ImageView iconView;

    private DropSubMenuItem item;

    public DropSubMenuItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_search_drop_sub_item, this);

        titleView = (TextView) findViewById(R.id.title);
        iconView = (ImageView) findViewById(R.id.icon);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        });
    }

    public void bindItem(DropSubMenuItem item) {
        this.item = item;
        titleView.setText(item.getTitle());
        // A positive resource id wins, and the URL is loaded only when no resource id is set; with
        // neither, the icon view keeps whatever image it already had.
        if (item.getIconRes() > 0) {
            iconView.setImageResource(item.getIconRes());
        } else if (StringUtil.isAllNotEmpty(item.getIconUrl())) {
            ImageLoaderUtils.loadImage(item.getIconUrl(), iconView);
        }
    }

    /**
     * Empty hook for subclasses. Any listener set later with setOnClickListener, as
     * LinearLayoutDropMenuView does, replaces the one installed in initView, and then this hook is
     * no longer called.
     */
    public void onItemClick(View v) {

    }

    public DropSubMenuItem getDropSubMenuItem() {
        return item;
    }
}
