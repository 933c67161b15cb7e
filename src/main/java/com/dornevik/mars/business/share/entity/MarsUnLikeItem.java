/*
 * Posts a "trample" user behavior for an article or a KOL through FoundService. Logged-out users
 * are sent to the login screen instead. The id and type come from the extras: key_type "2" uses
 * key_article_id with type 2, and "1" uses key_kol_id with type 1. A true response shows the
 * operation_success toast and reports success. A false response, a request error, a missing or
 * non-positive id and any thrown error report failure through the null-checked helpers.
 */
package com.dornevik.mars.business.share.entity;

import android.app.Activity;

import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.found.remote.FoundService;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.SingleResponse;
import com.youzan.mobile.remote.error.ui.ToastErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import java.util.HashMap;

public class MarsUnLikeItem extends MarsShareHunterItem {

    public MarsUnLikeItem(int titleRes, int iconRes) {
        super(titleRes, iconRes);
    }

    @Override
    public void share(Activity activity, ShareInfo shareInfo, MarsShareListener marsShareListener) {
        // Returns without calling the listener, so the caller sees neither success nor failure.
        if (!UserManager.isLoggedIn()) {
            ToLoginActivity_.builder(activity).start();
            return;
        }
        FoundService service = ServiceFactory.createNew(FoundService.class);
        // With a null activity nothing is sent and the listener is not called.
        if (activity != null) {
            try {
                HashMap<String, String> shareExtras = shareInfo.extras;

                String articleId = shareExtras.get("key_article_id");
                String kolId = shareExtras.get("key_kol_id");
                String opType = shareExtras.get("key_type");

                // Both stay 0 when key_type is neither "2" nor "1", and the id check below turns
                // that into a failure.
                int type = 0;
                int id = 0;

                boolean isArticle = StringUtil.isEqual(opType, "2");

                if (isArticle) {
                    // A null or non-numeric id makes valueOf throw; the catch reports it as a
                    // failure.
                    id = Integer.valueOf(articleId);
                    type = 2;
                } else if (StringUtil.isEqual(opType, "1")) {
                    id = Integer.valueOf(kolId);
                    type = 1;
                }

                // Only positive ids are posted: article id "15" posts (15, 2, "trample"), while
                // "0" or "-4" parse but fail here.
                if (id > 0) {
                    service.userBehaviorPost(id, type, "trample")
                            .compose(new ResponseTransformer<>(activity))
                            .subscribe(new ToastErrorObserver<SingleResponse<Boolean>>(activity) {
                                @Override
                                public void onNext(SingleResponse<Boolean> singleResp) {
                                    if (singleResp.response) {
                                        ToastUtil.showToast(R.string.operation_success);
                                        onOperationSuccess(marsShareListener);
                                    } else {
                                        onOperationFailed(marsShareListener);
                                    }
                                }

                                @Override
                                public void onError(ApiException throwable) {
                                    super.onError(throwable);
                                    onOperationFailed(marsShareListener);
                                }
                            });
                } else {
                    onOperationFailed(marsShareListener);
                }
            } catch (Throwable e) {
                onOperationFailed(marsShareListener);
            }
        }
    }

    /**
     * Calls onShareSuccess only when a listener was given.
     */
    private void onOperationSuccess(MarsShareListener listener) {
        if (listener != null) {
            listener.onShareSuccess();
        }
    }

    /**
     * Calls onShareFailed only when a listener was given.
     */
    private void onOperationFailed(MarsShareListener listener) {
        if (listener != null) {
            listener.onShareFailed();
        }
    }

}
