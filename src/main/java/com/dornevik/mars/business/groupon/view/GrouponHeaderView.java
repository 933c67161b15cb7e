/*
 * Wraps a BargainItemView that shows groupon goods with a countdown. bindResponse either shows and
 * fills it or hides it, and refresh only refreshes the countdown. The bargainView field is bound
 * by GrouponHeaderView_. Every method does nothing while it is null.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.dornevik.mars.business.groupon.remote.GrouponNickResponse;
import com.dornevik.mars.business.groupon.remote.GrouponResponse;

import java.util.List;

public class GrouponHeaderView extends FrameLayout {
    BargainItemView bargainView;

    public GrouponHeaderView(@NonNull Context context) {
        super(context);
    }

    public void bindResponse(GrouponResponse data, String pageSign) {
        if (bargainView == null) {
            return;
        }
        // A null response hides the bargain view. A non-null one needs a non-null data.response,
        // which is read for its items.
        if (data != null) {
            bargainView.setVisibility(VISIBLE);
            bargainView.bindGoods(data.response.items, pageSign);
            if (bargainView == null) {
                return;
            }
            bargainView.refreshCountdown();
        } else {
            bargainView.setVisibility(GONE);
        }
    }

    /**
     * Passes the nick list to the bargain view's banner layout.
     */
    public void setBargainView( List<GrouponNickResponse.NickInfo> data) {
        if (bargainView != null) {
            bargainView.setBannerLayout(data);
        }
    }

    public void refresh() {
        if (bargainView == null) {
            return;
        }
        bargainView.refreshCountdown();
    }
}
