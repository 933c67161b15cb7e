/*
 * Card showing up to three discounted goods side by side, a countdown to the first item's sale
 * end, and an auto-scrolling strip of buyer avatars. Its view fields are assigned by
 * BargainItemView_ once its layout is inflated, so the binding methods need an inflated instance
 * of that subclass. bindGoods stores the list that refreshCountdown reads later to restart the
 * timer.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.banner.BannerLayout;
import com.dornevik.mars.business.goodsDetails.GoodsDetailsActivity;
import com.dornevik.mars.business.groupon.adapter.GrouponAvatarAdapter;
import com.dornevik.mars.business.groupon.entity.GrouponGoods;
import com.dornevik.mars.business.groupon.remote.GrouponNickResponse;
import com.dornevik.mars.business.helper.UrlUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.TrackingKeyUtils;
import com.dornevik.mars.medium.util.ViewUtils;

import java.util.List;

public class BargainItemView extends FrameLayout {

    CountdownView countdownView;

    ImageView avatarView;

    TextView nickNameView;

    LinearLayout articleLayout;

    BannerLayout bannerLayout;

    /**
     * Milliseconds from now until the first item's actEndTime, recomputed on each bind and each
     * refresh.
     */
    private long remainingTime;

    private List<GrouponGoods> goodsList;

    public BargainItemView(@NonNull Context context) {
        super(context);
    }

    public BargainItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BargainItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindGoods(List<GrouponGoods> goods, String bannerId) {
        // Null or empty input returns early and keeps the earlier content and goodsList.
        if (goods == null || goods.size() <= 0) return;
        this.goodsList = goods;
        // For example, an actEndTime 90000 ms after now starts a 90-second countdown.
        remainingTime = goods.get(0).actEndTime - System.currentTimeMillis();
        countdownView.start(remainingTime);

        // Cleared first so that repeated binds don't stack covers.
        articleLayout.removeAllViews();
        // Each cover gets a third of the screen after 12 dp margins and 22 dp paddings on both
        // sides. For example, a screen 1080 px wide at 3x density gives (1080 - 72 - 132) / 3 =
        // 292 px.
        int item3Size = (ResourceUtil.getScreenWidth() - ResourceUtil.dpToPx(12.0) * 2 - ResourceUtil.dpToPx(22.0) * 2) / 3;
        for(int index = 0; index < 3; index++) {
            if (index >= goods.size()) {
                break;
            }
            GrouponCoverView grouponCoverView = GrouponCoverView_.build(getContext());
            final GrouponGoods item = goods.get(index);
            grouponCoverView.bindCover(item.picUrl, item.title, item.salePriceCents, item.isSoldOut);
            ViewUtils.createLayoutBuilder(grouponCoverView).width(item3Size).apply();
            grouponCoverView.setCoverWidth(item3Size);
            articleLayout.addView(grouponCoverView);

            // Final copy of the slot index, used by the click listener to build its tracking key.
            final int position = index;
            grouponCoverView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String itemBannerId = TrackingKeyUtils.buildTrackingKey("tuan", "super_sale_goods", bannerId, position);
                    GoodsDetailsActivity.openGoodsPage(
                        getContext(),
                        UrlUtils.appendParamIfAbsent(item.url, "banner_id", itemBannerId)
                    );
                }
            });
        }
        // The blank divider spaces the covers only between children, not at the ends.
        articleLayout.setDividerDrawable(ResourceUtil.getDrawable(R.drawable.drawable_blank_10));
        articleLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    /**
     * Builds a new adapter on each call, then sets the banner to loop, to orientation 1, and to
     * auto-advance every 3000 ms.
     */
    public void setBannerLayout(List<GrouponNickResponse.NickInfo> list) {
        GrouponAvatarAdapter avatarAdapter = new GrouponAvatarAdapter(getContext(), list);
        bannerLayout.setAdapter(avatarAdapter);
        bannerLayout.setInfinite(true);
        bannerLayout.setPaddingRight(0);
        bannerLayout.setOrientation(1);
        bannerLayout.setAutoPlayDuration(3000);
        bannerLayout.setAutoPlaying(true);
    }

    /**
     * Does nothing until the views are bound and bindGoods has stored a list.
     */
    public void refreshCountdown() {
        if (countdownView == null) {
            return;
        }

        if (this.goodsList == null) {
            return;
        }

        remainingTime = goodsList.get(0).actEndTime - System.currentTimeMillis();
        countdownView.start(remainingTime);
    }
}
