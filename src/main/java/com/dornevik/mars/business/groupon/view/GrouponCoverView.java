/*
 * Shows a cover image, title, formatted price and an optional failure icon for one goods item. The
 * view fields are filled after inflation by GrouponCoverView_.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.business.helper.PriceFormatter;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;
import com.squareup.picasso.Picasso;

public class GrouponCoverView extends FrameLayout {

    ImageView cover;

    TextView titleView;

    TextView priceView;
    
    ImageView failureIcon;
    
    public GrouponCoverView(@NonNull Context context) {
        super(context);
    }

    /**
     * Makes the cover square, width by width pixels; this does nothing before the views are bound.
     */
    public void setCoverWidth(int width) {
        if (cover != null) {
            ViewUtils.createLayoutBuilder(cover).setWidth(width).setHeight(width).apply();
        }
    }
    
    /**
     * Only cover is checked for null; title, price and failure views are expected to exist
     * whenever cover does. The image is resized to a 130dp square.
     */
    public void bindCover(String coverUrl, String title, long price, int failureState) {
        if (cover != null) {
            Picasso.get().load(coverUrl).resize(ResourceUtil.dpToPx(130.0), ResourceUtil.dpToPx(130.0)).into(cover);
            titleView.setText(title);
            priceView.setText(CommonUtils.buildLeadingSmallSpan(PriceFormatter.formatFenPriceSimple(price), 0.7f));
            // Only 0 hides the failure icon; any other value, such as 2 or -1, shows it.
            if (failureState == 0) {
                failureIcon.setVisibility(GONE);
            } else {
                failureIcon.setVisibility(VISIBLE);
            }
        }
    }


}
