/*
 * Shows one recommended article as a card with a square cover, title, read count and author name
 * and avatar, and logs a view event for items that carry a bannerId. The view fields start null.
 * ArticleRecommendView_ assigns them after inflating the layout and then calls init, so bind must
 * come after that; bind may be repeated when the card is reused for another item.
 */
package com.dornevik.mars.business.search.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.entity.ArticleItemEntity;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ViewUtils;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleRecommendView extends FrameLayout {
    TextView tvUserName;
    ImageView ivUserPic;
    ImageView mCover;
    TextView mTitle;
    TextView mReadNum;

    public ArticleRecommendView(@NonNull Context context) {
        super(context);
    }

    public ArticleRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleRecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes the cover a square half the screen wide, less 15 pixels. For example, a 1080-pixel
     * screen gives (1080 - 15) / 2 = 532 after integer division. mCover must already be assigned.
     */
    void init() {
        final int width = (ResourceUtil.getScreenWidth() - 15) / 2;
        ViewUtils.createLayoutBuilder(mCover).setWidth(width).setHeight(width).apply();
    }

    public void bind(ArticleItemEntity item) {
        if (item != null) {
            String url = null;
            // Only the first image is used; with no images, url stays null when it is handed to
            // Picasso.
            if (item.articleImages != null && item.articleImages.size() > 0) {
                url = item.articleImages.get(0);
            }
            // Clearing first keeps a reused card from showing the previous article's cover while
            // the new one loads.
            mCover.setImageDrawable(null);
            Picasso.get().load(url).resize(ResourceUtil.dpToPx(130.0), ResourceUtil.dpToPx(130.0)).into(mCover);
            mTitle.setText(item.title);
            mReadNum.setText(ResourceUtil.formatString(R.string.article_info, CommonUtils.formatCountWan(item.readNum)));
            // Sends one JSON list holding a single map as view_objs of an asynchronous view event.
            // The map has the item id, the type, the banner id and, when non-empty, alg and words.
            // Items without a bannerId are still shown but not logged.
            if (StringUtil.isAllNotEmpty(item.bannerId)) {
                HashMap<String, String> valueMap = new HashMap<>();
                List<Map<String, String>> viewParamsList = new ArrayList<>();
                Map<String, String> viewParamsMap = new HashMap<>();
                viewParamsMap.put("item_id", String.valueOf(item.id));
                viewParamsMap.put("item_type", "article");
                viewParamsMap.put("banner_id", item.bannerId);
                if (StringUtil.isAllNotEmpty(item.alg)) {
                    viewParamsMap.put("alg", item.alg);
                }
                if (StringUtil.isAllNotEmpty(item.queryWords)) {
                    viewParamsMap.put("words", item.queryWords);
                }
                viewParamsList.add(viewParamsMap);
                valueMap.put("view_objs", JsonUtils.toJson(viewParamsList));
                Tracker.trackEventAsync(
                        getContext(),
                        "view",
                        "view", valueMap, "", 500
                );
            }
            tvUserName.setVisibility(VISIBLE);
            ivUserPic.setVisibility(VISIBLE);
            ImageLoaderUtils.loadImage(item.kolLogo, ivUserPic);
            tvUserName.setText(item.kolName);
        } else {
            tvUserName.setVisibility(INVISIBLE);
            ivUserPic.setVisibility(INVISIBLE);

        }
    }
}
