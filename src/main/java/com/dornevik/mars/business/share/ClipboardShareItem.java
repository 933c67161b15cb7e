/*
 * Share-sheet entry that hands the share link to the share library's clipboard platform and
 * reports the outcome through the listener the dialog passes in. Success is reported as soon as
 * the library call returns.
 */
package com.dornevik.mars.business.share;

import android.app.Activity;

import com.dornevik.mars.business.share.entity.MarsShareHunterItem;
import com.dornevik.mars.business.share.entity.ShareInfo;
import com.youzan.share.ShareManager;
import com.youzan.ovulaovum.model.ClipboardShareInfo;
import com.youzan.ovulaovum.model.SharePlatform;

public class ClipboardShareItem extends MarsShareHunterItem {
    public ClipboardShareItem(int titleId, int iconId) {
        super(titleId, iconId);
    }

    @Override
    public void share(final Activity activity, final ShareInfo shareInfo, final MarsShareListener shareListener) {

        // Any exception, including one from a null shareInfo, goes to onShareFailed instead of
        // escaping to the dialog.
        try {
            ClipboardShareInfo clipboardShareInfo = new ClipboardShareInfo();
            clipboardShareInfo.setActivity(activity);
            clipboardShareInfo.setPlatform(SharePlatform.CLIPBOARD);
            clipboardShareInfo.setLocalImagePath(shareInfo.link);
            clipboardShareInfo.setCheckInstall(true);
            clipboardShareInfo.setVideoUrl("复制成功");
            ShareManager.INSTANCE.share(clipboardShareInfo);
            shareListener.onShareSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            shareListener.onShareFailed();
        }
    }
}
