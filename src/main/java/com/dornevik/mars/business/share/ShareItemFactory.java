/*
 * Builds the item lists the share dialogs show and holds two standalone actions: reporting a
 * feedback action on an article or KOL to the server, and opening the message center. Each list
 * method returns a new mutable list, so callers may change it and repeated calls yield distinct
 * item objects. The dialog matches items by their WeChat friend and timeline title ids, which
 * appear in every list except feedbackItems, so those ids carry meaning beyond display.
 */
package com.dornevik.mars.business.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornevik.hunterview.HunterItem;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.found.remote.FoundService;
import com.dornevik.mars.business.message.MessageCenterActivity_;
import com.dornevik.mars.business.share.entity.MarsComplainItem;
import com.dornevik.mars.business.share.entity.MarsCopyUrlItem;
import com.dornevik.mars.business.share.entity.MarsShareHunterItem;
import com.dornevik.mars.business.share.entity.MarsShareImagesToWxItem;
import com.dornevik.mars.business.share.entity.MarsShareToWxItem;
import com.dornevik.mars.business.share.entity.MarsShareToWxTimelineItem;
import com.dornevik.mars.business.share.entity.MarsShareWxGrouponAppItem;
import com.dornevik.mars.business.share.entity.MarsShareWxTWithMInAppItem;
import com.dornevik.mars.business.share.entity.MarsShareWxWithMinAppItem;
import com.dornevik.mars.business.share.entity.MarsUnLikeItem;
import com.dornevik.mars.business.share.entity.ShareInfo;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.LoginGuard;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.SingleResponse;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareItemFactory {

    private static int[] iconIds = new int[]{R.drawable.ic_share_wechat, R.drawable.ic_share_wechat_timeline,
            R.drawable.ic_share_phone_contacts, R.drawable.ic_share_copy_url};

    private static int[] titleIds = new int[]{R.string.wechat_friend, R.string.wechat_timeline, R.string.phone_contacts,
            R.string.copy_url};

    public static List<HunterItem> defaultItems() {
        List<HunterItem> shareItems = new ArrayList<>();
        shareItems.add(new MarsShareToWxItem(R.string.wechat_friend, R.drawable.ic_share_wechat));
        shareItems.add(new MarsShareToWxTimelineItem(R.string.wechat_timeline, R.drawable.ic_new_wxt));
        shareItems.add(new MarsCopyUrlItem(R.string.copy_url, R.drawable.ic_share_copy_url));
        return shareItems;
    }

    public static List<HunterItem> imageItems() {
        List<HunterItem> shareItems = new ArrayList<>();
        shareItems.add(new MarsShareImagesToWxItem(R.string.wechat_friend, R.drawable.ic_new_wx));
        shareItems.add(new MarsShareToWxTimelineItem(R.string.wechat_timeline, R.drawable.ic_new_wxt));
        // This and the next entry are the same class and differ only in title and icon.
        shareItems.add(new MarsCopyUrlItem(R.string.ks_copy, R.drawable.icon_ks));
        shareItems.add(new MarsCopyUrlItem(R.string.copy_url_share, R.drawable.ic_share_copy_url));
        return shareItems;
    }

    public static List<HunterItem> clipboardItems() {
        List<HunterItem> shareItems = new ArrayList<>();
        shareItems.add(new MarsShareImagesToWxItem(R.string.wechat_friend, R.drawable.ic_new_wx));
        shareItems.add(new MarsShareToWxTimelineItem(R.string.wechat_timeline, R.drawable.ic_new_wxt));
        // Uses ClipboardShareItem, so the copy entry reports success as soon as the clipboard call
        // returns.
        shareItems.add(new ClipboardShareItem(R.string.copy_url_share, R.drawable.ic_share_copy_url));
        return shareItems;
    }

    public static List<HunterItem> grouponItems() {
        List<HunterItem> shareItems = new ArrayList<>();
        shareItems.add(new MarsShareToWxItem(R.string.wechat_friend, R.drawable.ic_new_wx));
        // Same titles as defaultItems, but the timeline slot uses the groupon item type.
        shareItems.add(new MarsShareWxGrouponAppItem(R.string.wechat_timeline, R.drawable.ic_new_wxt));
        shareItems.add(new MarsCopyUrlItem(R.string.copy_url, R.drawable.ic_share_copy_url));
        return shareItems;
    }

    public static List<HunterItem> miniAppItems() {
        List<HunterItem> shareItems = new ArrayList<>();
        shareItems.add(new MarsShareWxWithMinAppItem(R.string.wechat_friend, R.drawable.ic_new_wx));
        shareItems.add(new MarsShareWxTWithMInAppItem(R.string.wechat_timeline, R.drawable.ic_new_wxt));
        return shareItems;
    }

    /**
     * Has no WeChat titles, so a dialog in pendingChoice mode ignores taps on these items.
     */
    public static List<HunterItem> feedbackItems() {
        List<HunterItem> shareItems = new ArrayList<>();
        shareItems.add(new MarsUnLikeItem(R.string.unlike, R.drawable.ic_unlike));
        shareItems.add(new MarsComplainItem(R.string.complaint, R.drawable.ic_complaint));
        return shareItems;
    }

    /**
     * Reports a "trample" action for the article or KOL named in shareInfo.extras and tells the
     * listener the outcome. The listener hears nothing when the user is not logged in, the
     * activity is null, the type is unknown, the id is not positive, or parsing throws.
     */
    public static void shareBehavior(Activity activity, ShareInfo shareInfo,
            final MarsShareHunterItem.MarsShareListener listener) {
        int articleId = 0;
        int type = 0;
        if (!UserManager.isLoggedIn()) {
            ToLoginActivity_.builder(activity).start();
            return;
        }
        FoundService foundService = ServiceFactory.create(FoundService.class);
        // Checked after the service is created, so a null activity still creates the service but
        // sends nothing.
        if (activity == null) return;
        try {
            // A null shareInfo or null extras throws here and is swallowed by the catch below.
            HashMap<String, String> extras = shareInfo.extras;
            String id = extras.get("key_article_id");
            String kolId = extras.get("key_kol_id");
            String archiveType = extras.get("key_type");
            // type 2 reports an article, type 1 a KOL
            if (StringUtil.isEqual(archiveType, "2")) {
                // A missing or non-numeric id makes Integer.valueOf throw, and the Throwable catch
                // absorbs it.
                articleId = Integer.valueOf(id);
                type = 2;
            } else if (StringUtil.isEqual(archiveType, "1")) {
                articleId = Integer.valueOf(kolId);
                type = 1;
            }
            if (articleId <= 0) return;
            foundService.userBehaviorPost(articleId, type, "trample")
                    .compose(new ResponseTransformer<SingleResponse<Boolean>>(activity))
                    .subscribe(new BaseErrorObserver<SingleResponse<Boolean>>(activity) {
                        // Not an override; onNext delegates here, and it shows the success toast
                        // without inspecting the response value.
                        public void handleResponse(SingleResponse<Boolean> value) {
                            ToastUtil.showToast(R.string.operation_success);
                            if (listener != null) {
                                listener.onShareSuccess();
                            }
                        }

                        @Override
                        public void onNext(SingleResponse<Boolean> value) {
                            handleResponse(value);
                        }

                        @Override
                        public void onError(ApiException error) {
                            if (listener != null) {
                                listener.onShareFailed();
                            }
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the message center only when LoginGuard.redirectIfNotLoggedIn returns false.
     * REORDER_TO_FRONT brings an existing message center instance forward instead of stacking a
     * new one.
     */
    public static void gotoMessageCenter(Context context) {
        if (!LoginGuard.redirectIfNotLoggedIn(context)) {
            MessageCenterActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).start();
        }
    }
}
