/*
 * Copies a short link to the clipboard through the share library. The parent ShortUrlShareItem
 * hands the resolved short URL to toShare. That URL goes into the clipboard info's local image
 * path and the copy-success text goes into its video URL, and ShareManager then performs the copy.
 */
package com.dornevik.mars.business.share.entity;

import android.app.Activity;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.youzan.share.ShareManager;
import com.youzan.ovulaovum.model.ClipboardShareInfo;
import com.youzan.ovulaovum.model.SharePlatform;

public class MarsCopyUrlItem extends ShortUrlShareItem {
    public MarsCopyUrlItem(int titleRes, int iconRes) {
        super(titleRes, iconRes);
    }

    @Override
    protected void toShare(Activity activity, ShareInfo shareInfo, String shortUrl) {
        try {
            ClipboardShareInfo clipboardShareInfo = new ClipboardShareInfo();
            clipboardShareInfo.setActivity(activity);
            clipboardShareInfo.setPlatform(SharePlatform.CLIPBOARD);
            clipboardShareInfo.setLocalImagePath(shortUrl);
            clipboardShareInfo.setCheckInstall(true);
            clipboardShareInfo.setVideoUrl(ResourceUtil.getString(R.string.copy_to_clipboard_success));
            ShareManager.INSTANCE.share(clipboardShareInfo);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(R.string.copy_failed);
        }
    }
}
