/*
 * Shares one goods item to a WeChat friend chat through ShareManager. The share info's type
 * decides the content: SHARE_MINI_PROGRAM sends a mini-program card, and any other value sends a
 * web page. Both cases fill in the title, the description text or its default, the app icon and
 * the common toast callbacks. link goes to the thumb URL and imgUrl to the web URL. Success is
 * reported once ShareManager.share returns, and failure on any exception.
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
 * 分享到微信好友
 */
public class MarsShareToWxItem extends MarsShareHunterItem {

    public MarsShareToWxItem(int titleRes, int iconRes) {
        super(titleRes, iconRes);
    }

    @Override
    public void share(Activity activity, ShareInfo shareInfo, MarsShareListener listener) {
        try {
            com.youzan.ovulaovum.model.ShareInfo weixinShareInfo = new WeixinShareInfo();
            weixinShareInfo.setActivity(activity);
            weixinShareInfo.setPlatform(SharePlatform.WX_SESSION);


            // Only the exact SHARE_MINI_PROGRAM type gets a mini-program card; the path is
            // optional, so the card is still sent without one.
            if (StringUtil.isEqual(shareInfo.type, ShareInfo.SHARE_MINI_PROGRAM)) {
                weixinShareInfo.setContentType(ShareContentType.WX_MINI_APP);
                //小程序username
                weixinShareInfo.setMiniAppUserName("YOUR_MINI_APP_ID");
                // The path is passed on only when StringUtil.isAllNotEmpty accepts it.
                if (StringUtil.isAllNotEmpty(shareInfo.path)) {
                    //分享小程序路径设置
                    weixinShareInfo.setMiniAppPath(shareInfo.path);
                }
            }else {
                weixinShareInfo.setContentType(ShareContentType.WEB_PAGE);
            }

            weixinShareInfo.setThumbUrl(shareInfo.link);
            weixinShareInfo.setTitle(shareInfo.title);
            // Whether desc is used or the default discovery_great_goods text depends on the same
            // isAllNotEmpty check.
            if (StringUtil.isAllNotEmpty(shareInfo.desc)) {
                weixinShareInfo.setText(shareInfo.desc);
            } else  {
                weixinShareInfo.setText(ResourceUtil.getString(R.string.discovery_great_goods));
            }

            weixinShareInfo.setImageResId(R.drawable.app_icon);
            weixinShareInfo.setImageSource(new EmptyShareCallback());
            weixinShareInfo.setParentShare(new NetworkErrorToastCallback());
            weixinShareInfo.setInstallCallback(new AppNotInstalledToastCallback());


            weixinShareInfo.setWebUrl(shareInfo.imgUrl);
            ShareManager.INSTANCE.share(weixinShareInfo);
            // The listener hears success when dispatch returns without throwing, which does not
            // mean the user finished sharing.
            listener.onShareSuccess();
        } catch (Exception e) {
            // Any exception, including one from reading a null shareInfo, is logged under the
            // ERROR tag and reported as failure; listener is called without a null check, so it
            // must not be null.
            LogUtils.logException("ERROR", e);
            listener.onShareFailed();
        }

    }

}
