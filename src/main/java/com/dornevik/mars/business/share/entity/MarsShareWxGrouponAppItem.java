/*
 * Opens GrouponShareDialog for the share info and reports success to the listener right after
 * show, without waiting on the dialog.
 */
package com.dornevik.mars.business.share.entity;

import android.app.Activity;

import com.dornevik.mars.business.groupon.GrouponShareDialog;

public class MarsShareWxGrouponAppItem extends MarsShareHunterItem {
    public MarsShareWxGrouponAppItem(int titleRes, int iconRes) {
        super(titleRes, iconRes);
    }

    @Override
    public void share(Activity activity, ShareInfo shareInfo, MarsShareListener listener) {
        GrouponShareDialog dialog = new GrouponShareDialog(activity, shareInfo);
        dialog.show();
        listener.onShareSuccess();
    }
}
