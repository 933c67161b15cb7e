/*
 * Shows one article row (title, author name and first article image) and opens the article detail
 * screen on tap. The fields mTitle, mAuthor and mCover are not assigned here; a subclass must set
 * them before bindData runs. bindData also reports at most one "view" tracking event per view
 * instance, tagged with pageName and the article's banner id.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.tools.DoubleUtils;
import com.dornevik.mars.business.found.entity.ArticleItemEntity;
import com.dornevik.mars.business.found.ui.ArticleDetailActivity_;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticleSimpleItemView extends FrameLayout {
    /**
     * Set once the view event has been sent and never cleared, so rebinding this same view to
     * other articles sends no further view events.
     */
    private boolean isTrack;
    ImageView mCover;
    TextView mTitle;
    TextView mAuthor;

    /**
     * Passed as the page argument to Tracker.trackEvent; stays the empty string until setPageName
     * is called.
     */
    String pageName = "";

    public ArticleSimpleItemView(@NonNull Context context) {
        super(context);
    }

    public ArticleSimpleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleSimpleItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void bindData(final ArticleItemEntity data) {
        if (data != null) {
            mTitle.setText(data.title);
            mAuthor.setText(data.kolName);
            // Only the first image is shown; with a null or empty image list the cover keeps
            // whatever it showed before.
            if (data.articleImages != null && data.articleImages.size() > 0) {
                ImageLoaderUtils.loadImage(data.articleImages.get(0), mCover);
            }

            // The listener captures this data object, so each bind replaces the tap target with
            // the current article id and banner id.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArticleDetailActivity_.builder(getContext()).articleId(data.id).originBannerId(data.bannerId).start();
                }
            });

            // Tracking is skipped when the article has no banner id, when this view has already
            // tracked, or when DoubleUtils.isFastDoubleClick() reports true.
            if (!StringUtil.isAllNotEmpty(data.bannerId) || isTrack || DoubleUtils.isFastDoubleClick()) {
                return;
            }
            // view_objs carries a JSON array holding one object with item_id, item_type "article"
            // and banner_id.
            HashMap<String, String> params = new HashMap<>();
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            HashMap<String, String> paramsItem = new HashMap<>();
            paramsItem.put("item_id", String.valueOf(data.id));
            paramsItem.put("item_type", "article");
            paramsItem.put("banner_id", data.bannerId);
            list.add(paramsItem);

            if (list.size() > 0) {
                params.put("view_objs", JsonUtils.toJson(list));
                Tracker.trackEvent(getContext(), "view", "view", params, pageName);
                isTrack = true;
            }
        }


    }
}
