/*
 * Shows up to eight banners in a BannerLayout and keeps the page background in step with the
 * selected banner by posting a BannerEvent with its hdImage. setPageBanner must supply a banner id
 * template containing "index" before bind runs, because bind and the item listener derive each
 * banner's id from it through buildId. bind stores the response, tags each banner's appUrl with
 * its derived id, configures the carousel and sends a header view event. After that, onChangeItem
 * tracks and posts each newly selected item, and checkBg reposts the current one.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.luck.picture.lib.tools.DoubleUtils;
import com.dornevik.mars.business.banner.BannerLayout;
import com.dornevik.mars.business.found.adapter.BannerAdapter;
import com.dornevik.mars.business.found.entity.BannerEntity;
import com.dornevik.mars.business.found.remote.BannerResponse;
import com.dornevik.mars.medium.event.BannerEvent;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerHeaderView extends FrameLayout {

    /**
     * Assigned by the subclass after inflation; null until then.
     */
    BannerLayout mBanner;

    /**
     * Kept for the item listener and for checkBg, which both index into its full data list.
     */
    private BannerResponse bannerResponse;

    private String bannerId;

    /**
     * Position last reported by onChangeItem; -1 means none yet, which is also what lets bind post
     * the first banner's image.
     */
    private int itemNumber = -1;

    public BannerHeaderView(Context context) {
        super(context);
    }

    public BannerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called by the subclass once mBanner is bound.
     */
    void init() {
        // Pins the carousel width to the full screen width in pixels.
        int screenWidth = ResourceUtil.getScreenWidth();
        ViewUtils.createLayoutBuilder(mBanner)
                .width(screenWidth)
                .apply();
    }

    public void setPageBanner(String bannerId) {
        this.bannerId = bannerId;
    }

    public void bind(final BannerResponse bannerResponse, Context context) {
        // An absent or empty response hides the whole header and leaves any earlier state
        // untouched.
        if (bannerResponse == null || bannerResponse.data == null || bannerResponse.data.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        this.bannerResponse = bannerResponse;
        int i = 0;
        // Runs over every entry, including those past the eighth, so each id follows its full-list
        // position: entry 0 gets buildId(0) and entry 3 gets buildId(3).
        for (BannerEntity data : bannerResponse.data) {
            if (StringUtil.isAllNotEmpty(data.appUrl)) {
                data.appUrl = CommonUtils.appendBannerId(data.appUrl, buildId(i));
            }
            i += 1;
        }
        final List<BannerEntity> banners;
        // subList returns a view backed by data rather than a copy; lists of eight or fewer are
        // copied.
        if (bannerResponse.data.size() > 8) {
            banners = bannerResponse.data.subList(0, 8);
        } else {
            banners = new ArrayList<>(bannerResponse.data);
        }
        if (itemNumber < 0) {
            EventBusUtils.post(new BannerEvent(bannerResponse.data.get(0).hdImage));
        }
        BannerAdapter adapter = new BannerAdapter(context, banners);
        mBanner.setInfinite(false);
        mBanner.setflingScale(0.2);
        mBanner.setPaddingRight(ResourceUtil.dpToPx(60.0));
        mBanner.setAdapter(adapter);
        mBanner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onChangeItem(int position) {
                // Acts only on a real change of selection; a position past the end of data is
                // ignored and itemNumber keeps its value.
                if (itemNumber != position && position < bannerResponse.data.size()) {
                    if (StringUtil.isAllNotEmpty(buildId(position)) && !DoubleUtils.isFastDoubleClick()) {
                        HashMap<String, String> params = new HashMap<>();
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        HashMap<String, String> paramsItem = new HashMap<>();
                        paramsItem.put("item_id", String.valueOf(bannerResponse.data.get(position).id));
                        paramsItem.put("item_type", "kol");
                        paramsItem.put("banner_id", buildId(position));
                        list.add(paramsItem);
                        if (list.size() > 0) {
                            params.put("view_objs", JsonUtils.toJson(list));
                            Tracker.trackEvent(getContext(), "view", "view", params, "found");
                        }
                    }
                    EventBusUtils.post(new BannerEvent(bannerResponse.data.get(position).hdImage));
                    itemNumber = position;
                }
            }
        });
        // Skipped when DoubleUtils.isFastDoubleClick() returns true. buildId(0) yields the id with "1" in place of
        // "index".
        if (!StringUtil.isAllNotEmpty(bannerId) || DoubleUtils.isFastDoubleClick()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("banner_id", buildId(0));
        Tracker.trackEvent(getContext(), "view", "view", params, "found");
    }

    /**
     * Replaces the first "index" in bannerId with the 1-based position; for a bannerId of
     * "found_index", buildId(4) gives "found_5".
     */
    private String buildId(int i) {
        StringBuilder str = new StringBuilder(bannerId);
        int index = str.indexOf("index");
        str.replace(index, index + "index".length(), String.valueOf(i + 1));
        return str.toString();
    }

    public void checkBg() {
        // Requires bind to have stored a response and itemNumber to be a valid position; before
        // onChangeItem has run, itemNumber is still -1.
        EventBusUtils.post(new BannerEvent(bannerResponse.data.get(itemNumber).hdImage));
    }
}
