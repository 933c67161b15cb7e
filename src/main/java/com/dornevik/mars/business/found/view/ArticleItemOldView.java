/*
 * Renders one article row with title, author name and avatar, cover image, description and
 * relative publish date, and opens the article detail screen when tapped. The view fields are null
 * until a subclass looks them up, and init then stretches the row to full width. Each bindData
 * call with a non-empty bannerId also sends a "view" tracking event tagged with pageName, so
 * setPageName must run before binding.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.business.found.entity.ArticleItemEntity;
import com.dornevik.mars.business.found.ui.ArticleDetailActivity_;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.util.DateUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArticleItemOldView extends FrameLayout implements BindableView<ArticleItemEntity> {

    TextView mTitle;

    ImageView mKolAvatar;

    TextView mKolName;

    TextView mArticleInfo;

    TextView mDate;

    TextView mSubTitle;

    ImageView mCover;

    /**
     * Page name passed to the tracking call. It is empty until setPageName runs.
     */
    String pageName = "";

    public ArticleItemOldView(Context context) {
        super(context);
    }

    public ArticleItemOldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleItemOldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets only the width. It is called after the view lookup, when the view is already attached
     * to this row.
     */
    void init() {
        ViewUtils.createLayoutBuilder(this)
                .width(LayoutParams.MATCH_PARENT)
                .apply();
    }

    /**
     * bindData writes data.desc into the same view, so text set here before binding is
     * overwritten.
     */
    public void setShowDesc(String showDesc) {
        if (mSubTitle != null) {
            mSubTitle.setVisibility(VISIBLE);
            mSubTitle.setText(showDesc);
        }
    }

    /**
     * Swaps the author display for an info line. bindData never makes the name or avatar visible
     * again, so the swap lasts for this view.
     */
    public void setArticleInfo(String info) {
        if (mArticleInfo != null) {
            mArticleInfo.setText(info);
            mArticleInfo.setVisibility(VISIBLE);
            mKolName.setVisibility(GONE);
            mKolAvatar.setVisibility(GONE);
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void bindData(final ArticleItemEntity data) {
        if (data != null) {
            mTitle.setText(data.title);
            mKolName.setText(data.kolName);
            // Clears the old drawable first, so a reused row does not show the previous avatar
            // while Picasso loads.
            mKolAvatar.setImageDrawable(null);
            Picasso.get().load(data.kolLogo).centerInside().resize(50, 50).into(mKolAvatar);
            // With no usable first image the cover stays blank instead of keeping the earlier
            // picture.
            mCover.setImageDrawable(null);
            if (data.articleImages != null && data.articleImages.size() > 0
                    && !TextUtils.isEmpty(data.articleImages.get(0))) {
                // Passes two thirds of 130dp to resize(). Where 130dp is 390px, that is 260 by 260.
                Picasso.get().load(data.articleImages.get(0))
                        .centerInside()
                        .resize(ResourceUtil.dpToPx(130.0) * 2 / 3, ResourceUtil.dpToPx(130.0) * 2 / 3).into(mCover);
            }
            mSubTitle.setText(data.desc);
            mDate.setText(DateUtils.formatRelativeTime(data.publishAt));

            // The listener captures this call's data, and each bind replaces it, so a tap opens
            // the last bound article.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleDetailActivity_.builder(getContext())
                            .articleId(data.id)
                            .originBannerId(data.bannerId)
                            .start();
                }
            });
            // Runs on every bind with a non-empty bannerId, so binding the same entity twice sends
            // two events.
            if (StringUtil.isAllNotEmpty(data.bannerId)) {
                HashMap<String, String> params = new HashMap<>();
                ArrayList<Map<String, String>> list = new ArrayList<>();
                // Describes the single viewed item. origin_banner_id goes into the outer params,
                // not into this map.
                Map<String, String> viewObj = new HashMap<>();
                viewObj.put("item_id", String.valueOf(data.id));
                viewObj.put("item_type", "article");
                viewObj.put("banner_id", data.bannerId);
                if (StringUtil.isAllNotEmpty(data.originBannerId)) {
                    params.put("origin_banner_id", data.originBannerId);
                }

                list.add(viewObj);
                // The list holds exactly the one entry added above, so this check always passes
                // and the event is always sent.
                if (list.size() > 0) {
                    params.put("view_objs", JsonUtils.toJson(list));
                    Tracker.trackEventAsync(getContext(), "view", "view", params, pageName, 500);
                }

            }
        }
    }
}
