/*
 * Base class for share-menu items: each subclass implements share for one target and reports the
 * outcome through MarsShareListener's success or failure callback.
 */
package com.dornevik.mars.business.share.entity;

import android.app.Activity;

import com.dornevik.hunterview.HunterItem;

public abstract class MarsShareHunterItem extends HunterItem {

    public MarsShareHunterItem(int titleRes, int iconRes) {
        super(titleRes, iconRes);
    }

    public abstract void share(Activity activity, ShareInfo shareInfo, MarsShareListener listener);

    public interface MarsShareListener {
        void onShareSuccess();

        void onShareFailed();
    }

}
