/*
 * Fetches a WeChat mini-program code image for an article or a KOL, then shows the matching share
 * dialog. share builds a mini-program path from the extras map and the user's state and asks
 * AppService.getWeappCodeImg for the image. In onNext the returned string goes to
 * MiniAppCoverDialog for articles or to KolShareDialog for KOLs. Success is reported once a dialog
 * is shown. Failure is reported on an empty response, a request error or an exception during
 * setup.
 */
package com.dornevik.mars.business.share.entity;

import android.app.Activity;

import com.dornevik.mars.business.common.remote.AppService;
import com.dornevik.mars.business.share.KolShareDialog;
import com.dornevik.mars.business.share.MiniAppCoverDialog;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.LogUtils;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.SingleResponse;
import com.youzan.mobile.remote.error.ui.ToastErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import java.util.HashMap;

/**
 * 获取小程序码后弹出对应的分享图片对话框
 */

public class MarsShareWxTWithMInAppItem extends MarsShareHunterItem {
    public MarsShareWxTWithMInAppItem(int titleRes, int iconRes) {
        super(titleRes, iconRes);
    }

    @Override
    public void share(final Activity activity, final ShareInfo shareInfo, final MarsShareListener marsShareListener) {

        try {
            // extras must be set: a null map throws here and the catch reports failure. Keys that
            // are absent give null values.
            HashMap<String, String> shareExtras = shareInfo.extras;

            final String articleId = shareExtras.get("key_article_id");
            final String kolId = shareExtras.get("key_kol_id");
            final String opType = shareExtras.get("key_type");

            // Default path when key_type is neither "1" nor "2"; the suffixes below are still
            // appended to it.
            String splicePathUrl = "11";
            // A service is created first and then replaced by one from createNew when the user is
            // logged in.
            AppService appService = ServiceFactory.create(AppService.class);

            if (UserManager.isLoggedIn()) {
                appService = ServiceFactory.createNew(AppService.class);
            }

            // Worked example: type "2", article id 42, no nobody sign, logged in as admin 7 gives
            // /pages/discover/detail/index?id=42&fromAdminId=7&is_share=1&from_source=choice_app.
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

            // The try only covers setting up this request; its result arrives later in onNext or
            // onError.
            appService.getWeappCodeImg("150", splicePathUrl)
                    .compose(new ResponseTransformer<>(activity))
                    .subscribe(new ToastErrorObserver<SingleResponse<String>>(activity) {
                        @Override
                        public void onNext(SingleResponse<String> weappCodeImgResponse) {
                            // A null response, or one the isAllNotEmpty check rejects, counts as
                            // failure.
                            if (weappCodeImgResponse == null || !StringUtil.isAllNotEmpty(weappCodeImgResponse.response)) {
                                if (marsShareListener != null) {
                                    marsShareListener.onShareFailed();
                                }
                            } else {
                                // A valid image with a key_type other than "1" or "2" shows no
                                // dialog and leaves the listener uncalled.
                                if (StringUtil.isEqual(opType, "2")) {
                                    MiniAppCoverDialog miniAppCoverDialog = new MiniAppCoverDialog(activity,
                                            weappCodeImgResponse.response, shareInfo);
                                    miniAppCoverDialog.show();
                                    if (marsShareListener != null) {
                                        marsShareListener.onShareSuccess();
                                    }
                                } else if (StringUtil.isEqual(opType, "1")) {
                                    KolShareDialog kolShareDialog = new KolShareDialog(activity,
                                            weappCodeImgResponse.response, shareInfo);
                                    kolShareDialog.show();
                                    if (marsShareListener != null) {
                                        marsShareListener.onShareSuccess();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ApiException throwable) {
                            // super.onError runs first. Failure is then reported to the listener,
                            // which is called here without the null check used in onNext.
                            super.onError(throwable);
                            marsShareListener.onShareFailed();
                        }
                    });
        } catch (Exception e) {
            LogUtils.logException("ERROR", e);
            marsShareListener.onShareFailed();
        }
    }
}
