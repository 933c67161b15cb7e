/*
 * Shows one category as a vertical stack of an icon and its name, filled through bindData.
 * CateItemView_ assigns titleView and mIcon after inflating the layout, so bindData must run after
 * that.
 */
package com.dornevik.mars.business.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.search.entity.Category;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ImageLoaderUtils;

public class CateItemView extends LinearLayout implements BindableView<Category> {
    TextView titleView;
    ImageView mIcon;

    public CateItemView(Context context) {
        super(context);
        init();
    }

    public CateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    @Override
    public void bindData(Category data) {
        // A null category changes nothing, so the previous binding's text and icon stay on screen.
        if (data == null) {
            return;
        }
        titleView.setText(data.name);
        // A null or empty icon URL shows the bundled ic_default_cate drawable instead of calling
        // the image loader.
        if (StringUtil.isAllNotEmpty(data.icon)) {
            ImageLoaderUtils.loadImage(data.icon, mIcon);
        } else {
            mIcon.setImageResource(R.drawable.ic_default_cate);
        }
    }
}
