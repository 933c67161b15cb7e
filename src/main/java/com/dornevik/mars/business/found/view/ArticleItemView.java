/*
 * Renders an article card with title, author name and avatar, a wide cover, and a count shown only
 * when positive. A tap opens the article detail screen. bindData keeps the entity in data, and
 * setTracker, called on its own, reads it to send one view event per entity, marked through the
 * entity's isBury flag. View fields are null until a subclass looks them up, and init then sets
 * full width.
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
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArticleItemView extends FrameLayout implements BindableView<ArticleItemEntity> {

    TextView mTitle;

    ImageView mKolAvatar;

    TextView mKolName;

    TextView mArticleInfo;

    ImageView mCover;

    public ArticleItemView(Context context) {
        super(context);
    }

    public ArticleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets only the width, after the view lookup has filled the fields.
     */
    void init() {
        ViewUtils.createLayoutBuilder(this)
                .width(LayoutParams.MATCH_PARENT)
                .apply();
    }

    /**
     * Puts info into a fixed text template and hides the author name and avatar. A later bindData
     * may hide the info line again when wantBuy is not positive, but the name and avatar stay
     * hidden.
     */
    public void setArticleInfo(String info) {
        if (mArticleInfo != null) {
            mArticleInfo.setText(String.format("%s人想买", info));
            mArticleInfo.setVisibility(VISIBLE);
            mKolName.setVisibility(GONE);
            mKolAvatar.setVisibility(GONE);
        }
    }

    @Override
    public void bindData(final ArticleItemEntity data) {
        if (data != null) {
            // Kept so setTracker can read the entity from the last bind.
            this.data = data;
            mTitle.setText(data.title);
            mKolName.setText(data.kolName);
            // Example: wantBuy 0 hides the line, while 12 shows it with 12 in the template.
            if (data.wantBuy > 0) {
                mArticleInfo.setVisibility(VISIBLE);
                mArticleInfo.setText(String.format("%s人想买", data.wantBuy));
            } else {
                mArticleInfo.setVisibility(GONE);
            }
            // Cleared first, so a reused card does not show the earlier avatar while the new one
            // loads.
            mKolAvatar.setImageDrawable(null);
            Picasso.get().load(data.kolLogo).centerInside().resize(100, 100).into(mKolAvatar);
            mCover.setImageDrawable(null);
            // Calls resize() with the screen width by half of it, e.g. 1080 by 540. Skipped when the
            // list is null or empty, or its first entry is empty.
            if (data.bgImage != null && data.bgImage.size() > 0 && !TextUtils.isEmpty(data.bgImage.get(0))) {
                Picasso.get().load(data.bgImage.get(0))
                        .centerInside()
                        .resize(ResourceUtil.getScreenWidth(), ResourceUtil.getScreenWidth() / 2).into(mCover);
            }

            // The listener captures this bind's data, so a tap opens the last bound article.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleDetailActivity_.builder(getContext())
                            .articleId(data.id)
                            .originBannerId(data.bannerId)
                            .start();

                }
            });
        }
    }

    /**
     * Last entity given to bindData. setTracker does nothing while it is null.
     */
    ArticleItemEntity data;

    /**
     * Sends a view event at most once per entity, since isBury is set on the entity itself.
     * Rebinding the same object, in this view or another, sends nothing more. bindData must run
     * first, and bannerId must be non-empty. The page name is always "found".
     */
    public void setTracker() {
        if (data != null && StringUtil.isAllNotEmpty(data.bannerId) && !data.isBury) {

            HashMap<String, String> params = new HashMap<>();
            ArrayList<Map<String, String>> list = new ArrayList<>();
            Map<String, String> viewObj = new HashMap<>();
            viewObj.put("item_id", String.valueOf(data.id));
            viewObj.put("item_type", "article");
            viewObj.put("banner_id", data.bannerId);
            if (StringUtil.isAllNotEmpty(data.originBannerId)) {
                params.put("origin_banner_id", data.originBannerId);
            }

            list.add(viewObj);
            // The list holds the single item just added, so the event is sent and isBury is set.
            if (list.size() > 0) {
                params.put("view_objs", JsonUtils.toJson(list));
                Tracker.trackEventAsync(getContext(), "view", "view", params, "found", 500);
                data.isBury = true;
            }

        }
    }

}
