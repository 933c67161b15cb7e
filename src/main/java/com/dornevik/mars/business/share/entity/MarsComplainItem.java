/*
 * Share-menu item that does not share: it opens a fixed complaint page in UrlActivity, reports
 * success to the listener if one was given, then passes the same arguments to
 * ShareItemFactory.shareBehavior.
 */
package com.dornevik.mars.business.share.entity;

import android.app.Activity;

import com.dornevik.mars.business.share.ShareItemFactory;
import com.dornevik.mars.medium.base.activity.UrlActivity;

public class MarsComplainItem extends MarsShareHunterItem {

    public MarsComplainItem(int titleRes, int iconRes) {
        super(titleRes, iconRes);
    }


    @Override
    public void share(Activity activity, ShareInfo shareInfo, MarsShareListener listener) {
        UrlActivity.open(activity, "https://buyer.shop.example/v3/page?alias=3t6hqn2");
        if(listener != null) {
            listener.onShareSuccess();
        }
        ShareItemFactory.shareBehavior(activity, shareInfo, listener);

    }
}
