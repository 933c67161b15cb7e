/*
 * Shares one goods item as a web page to the WeChat timeline through ShareManager. Unlike the
 * friend-chat item, it ignores the type and path fields and always sends WEB_PAGE content. The
 * description falls back to the discovery_great_goods text when StringUtil.isAllNotEmpty rejects
 * it. link becomes the thumb URL and imgUrl the web URL.
 */
package com.dornevik.mars.business.share.entity;

import android.app.Activity;

import com.dornevik.mars.R;
import com.dornevik.mars.business.share.callback.EmptyShareCallback;
import com.dornevik.mars.business.share.callback.NetworkErrorToastCallback;
import com.dornevik.mars.business.share.callback.AppNotInstalledToastCallback;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.LogUtils;
import com.youzan.share.ShareManager;
import com.youzan.ovulaovum.model.ShareContentType;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.ovulaovum.model.WeixinShareInfo;

/**
 * 分享到微信朋友圈
 */
public class MarsShareToWxTimelineItem extends MarsShareHunterItem {
    /**
     * Log tag for failures, taken from the class's simple name.
     */
    private static final String TAG = MarsShareToWxTimelineItem.class.getSimpleName();

    public MarsShareToWxTimelineItem(int titleRes, int iconRes) {
        super(titleRes, iconRes);
    }

    @Override
    public void share(Activity activity, ShareInfo shareInfo, MarsShareListener listener) {
        try {
            com.youzan.ovulaovum.model.ShareInfo weixinShareInfo = new WeixinShareInfo();
            weixinShareInfo.setActivity(activity);
            weixinShareInfo.setPlatform(SharePlatform.WX_TIMELINE);
            weixinShareInfo.setContentType(ShareContentType.WEB_PAGE);

            weixinShareInfo.setThumbUrl(shareInfo.link);
            weixinShareInfo.setTitle(shareInfo.title);

            if (StringUtil.isAllNotEmpty(shareInfo.desc)) {
                weixinShareInfo.setText(shareInfo.desc);
            } else {
                weixinShareInfo.setText(ResourceUtil.getString(R.string.discovery_great_goods));
            }

            weixinShareInfo.setImageResId(R.drawable.app_icon);
            weixinShareInfo.setImageSource(new EmptyShareCallback());
            weixinShareInfo.setParentShare(new NetworkErrorToastCallback());
            weixinShareInfo.setInstallCallback(new AppNotInstalledToastCallback());
            weixinShareInfo.setWebUrl(shareInfo.imgUrl);
            ShareManager.INSTANCE.share(weixinShareInfo);

            // Success is reported once ShareManager.share returns without throwing. Any exception
            // is logged under TAG and reported as failure, and listener is called unchecked, so it
            // must not be null.
            listener.onShareSuccess();
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
            listener.onShareFailed();
        }
    }

}
