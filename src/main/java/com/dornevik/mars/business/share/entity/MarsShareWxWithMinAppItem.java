/*
 * Shares an article or KOL page to a WeChat friend as a mini-program card. It builds the
 * mini-program path from the extras and the user's state in the same way as the code-image item.
 * It then fills a WX_MINI_APP share info with the title, a fixed thumb URL, the description or its
 * default text, the app icon and the toast callbacks before ShareManager sends it. Success is
 * reported when dispatch returns, and any exception is logged and reported as failure.
 */
package com.dornevik.mars.business.share.entity;

import android.app.Activity;

import com.dornevik.mars.R;
import com.dornevik.mars.business.share.callback.EmptyShareCallback;
import com.dornevik.mars.business.share.callback.NetworkErrorToastCallback;
import com.dornevik.mars.business.share.callback.AppNotInstalledToastCallback;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.LogUtils;
import com.youzan.share.ShareManager;
import com.youzan.ovulaovum.model.ShareContentType;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.ovulaovum.model.WeixinShareInfo;

import java.util.HashMap;

public class MarsShareWxWithMinAppItem extends MarsShareHunterItem {

    public MarsShareWxWithMinAppItem(int titleRes, int iconRes) {
        super(titleRes, iconRes);
    }

    @Override
    public void share(Activity activity, ShareInfo shareInfo, MarsShareListener listener) {
        try {
            // A null extras map throws here and ends in onShareFailed; absent keys give null ids,
            // which string concatenation appends as the text null.
            HashMap<String, String> shareExtras = shareInfo.extras;

            String articleId = shareExtras.get("key_article_id");
            String kolId = shareExtras.get("key_kol_id");
            String opType = shareExtras.get("key_type");
            // Used when key_type is neither "1" nor "2": for example, type "3" with no sign while
            // logged out gives 11&is_share=1&from_source=choice_app.
            String splicePathUrl = "11";

            if (StringUtil.isEqual(opType, "2")) {
                splicePathUrl = "/pages/discover/detail/index?id=" + articleId;
            } else if (StringUtil.isEqual(opType, "1")) {
                splicePathUrl = "/pages/kol/detail/index?id=" + kolId;
            }

            if (StringUtil.isAllNotEmpty(UserManager.getNobodySign())) {
                splicePathUrl = splicePathUrl + "&nobody=" + UserManager.getNobodySign();
            }
            if (UserManager.isLoggedIn()) {
                splicePathUrl = splicePathUrl + "&fromAdminId=" + UserManager.getAdminId();
            }
            splicePathUrl = splicePathUrl + "&is_share=1&from_source=choice_app";
            com.youzan.ovulaovum.model.ShareInfo weixinShareInfo = new WeixinShareInfo();
            weixinShareInfo.setActivity(activity);
            weixinShareInfo.setPlatform(SharePlatform.WX_SESSION);
            weixinShareInfo.setContentType(ShareContentType.WX_MINI_APP);
            //小程序username
            weixinShareInfo.setMiniAppUserName("YOUR_MINI_APP_ID");
            // Since splicePathUrl always ends with the appended query, the isAllNotEmpty check sees a
            // non-empty string here.
            if (StringUtil.isAllNotEmpty(splicePathUrl)) {
                //分享小程序路径设置
                weixinShareInfo.setMiniAppPath(splicePathUrl);
            }
            weixinShareInfo.setTitle(shareInfo.title);
            weixinShareInfo.setThumbUrl("http://www.shop.example");
            if (StringUtil.isAllNotEmpty(shareInfo.desc)) {
                weixinShareInfo.setText(shareInfo.desc);
            } else {
                weixinShareInfo.setText(ResourceUtil.getString(R.string.discovery_great_goods));
            }
            weixinShareInfo.setImageResId(R.drawable.app_icon);
            weixinShareInfo.setImageSource(new EmptyShareCallback());
            weixinShareInfo.setParentShare(new NetworkErrorToastCallback());
            weixinShareInfo.setInstallCallback(new AppNotInstalledToastCallback());
            // A non-empty path is sent as the link URL; otherwise imgUrl is sent as the web URL,
            // so only one of the two is set.
            if (StringUtil.isAllNotEmpty(shareInfo.path)) {
                weixinShareInfo.setLinkUrl(shareInfo.path);
            } else {
                weixinShareInfo.setWebUrl(shareInfo.imgUrl);
            }

            ShareManager.INSTANCE.share(weixinShareInfo);
            // listener is called without a null check, both here and in the catch.
            listener.onShareSuccess();
        } catch (Exception e) {
            LogUtils.logException("ERROR", e);
            listener.onShareFailed();
        }
    }
}
