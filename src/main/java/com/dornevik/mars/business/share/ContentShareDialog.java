/*
 * Builds the bottom share sheet for an article or a KOL profile. Each constructor turns its entity
 * into a ShareInfo with a title, a description, an image URL or a path, and an extras map.
 * initViews inflates the sheet and fills it with either share items or feedback items. A tap on an
 * item first checks the ShareInfo with isShareInfoValid. If the item is a MarsShareHunterItem, the
 * dialog hands it the activity and ShareInfo and dismisses itself when the share succeeds or
 * fails. If the ShareInfo is invalid, a toast is shown and the dialog is dismissed.
 */
package com.dornevik.mars.business.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dornevik.hunterview.HunterItem;
import com.dornevik.hunterview.HunterView;
import com.dornevik.mars.R;
import com.dornevik.mars.business.found.entity.ArticleDetailEntity;
import com.dornevik.mars.business.found.entity.KOLEntity;
import com.dornevik.mars.business.share.entity.MarsShareHunterItem;
import com.dornevik.mars.business.share.entity.ShareInfo;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;

import java.util.HashMap;

public class ContentShareDialog extends Dialog {

    protected ShareInfo shareInfo;
    private Activity activity;
    /**
     * Defaults to true. Only the article constructor overrides it, so the KOL dialog always shows
     * the share items.
     */
    private boolean shareMode = true;

    public ContentShareDialog(@NonNull Activity activity, ArticleDetailEntity articleEntity, boolean shareMode) {
        super(activity, R.style.HunterDialogStyle);
        this.activity = activity;
        this.shareMode = shareMode;
        // initViews reads shareMode, so the field must be set before this call. shareInfo is built
        // afterwards, which still works because the click listener reads the field only when an
        // item is tapped.
        initViews();

        if (articleEntity != null) {
            shareInfo = new ShareInfo();
            shareInfo.title = articleEntity.title;
            shareInfo.desc = articleEntity.desc;
            // The first article image wins, then the first goods image. If neither list has
            // entries, imgUrl stays null, and since this constructor never sets path, every tap
            // ends in the load-error toast.
            if (articleEntity.articleImages != null && articleEntity.articleImages.size() > 0) {
                shareInfo.imgUrl = articleEntity.articleImages.get(0);
            } else if (articleEntity.goodsList != null && articleEntity.goodsList.size() > 0) {
                shareInfo.imgUrl = articleEntity.goodsList.get(0).imageUrl;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("key_article_id", articleEntity.id + "");
            map.put("key_kol_id", articleEntity.kolId + "");
            map.put("key_type", "2");
            shareInfo.extras = map;
        }
    }

    public ContentShareDialog(@NonNull Activity activity, KOLEntity kolEntity, String path) {
        super(activity, R.style.HunterDialogStyle);
        // Here initViews runs before activity is assigned. The listener reads activity only at
        // click time, so it still sees the value.
        initViews();
        this.activity = activity;
        if (kolEntity != null) {
            shareInfo = new ShareInfo();
            shareInfo.title = ResourceUtil.getString(R.string.kol_share_title);
            shareInfo.desc = kolEntity.description;

            // Only one of path and imgUrl is set, and path takes priority. With a path of "" and a
            // non-empty bgImage, imgUrl gets bgImage. With both empty, neither is set and the
            // ShareInfo fails validation.
            if (StringUtil.isAllNotEmpty(new CharSequence[]{path})) {
                shareInfo.path = path;
            } else if (StringUtil.isAllNotEmpty(new CharSequence[]{kolEntity.bgImage})) {
                shareInfo.imgUrl = kolEntity.bgImage;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("key_kol_id", kolEntity.id + "");
            map.put("key_type", "1");
            map.put("key_kol_avatar", kolEntity.avatarUrl);
            map.put("key_kol_nickname", kolEntity.nickName);
            // KolShareDialog parses this entry with Integer.valueOf, so it must stay numeric.
            map.put("key_kol_collections", "111");
            shareInfo.extras = map;
        }
    }


    private void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_new_share_dialog, null);
        setContentView(root);
        // That one brand gets a fade animation and keeps the default window gravity. All other
        // devices slide in from the bottom.
        if (StringUtil.isEqual(Build.BRAND, "Nokia")) {
            getWindow().setWindowAnimations(R.style.FadeIn_Out);
        } else {
            getWindow().setWindowAnimations(R.style.AnimBottom);
            getWindow().setGravity(Gravity.BOTTOM);
        }

        NewHunterView newHunterView = (NewHunterView) root.findViewById(R.id.hunter_view);
        if (shareMode) {
            newHunterView.setHunterItemList(ShareItemFactory.miniAppItems());
            newHunterView.setTitle(R.string.share_to);
        } else {
            newHunterView.setTitle(R.string.other_operation);
            newHunterView.setHunterItemList(ShareItemFactory.feedbackItems());
        }

        newHunterView.setOnItemClickedListener(new HunterView.OnItemClickedListener() {
            @Override
            public void onItemClicked(HunterItem hunterItem) {
                if (isShareInfoValid(shareInfo)) {
                    // Valid taps on items of any other type do nothing, and the dialog stays open.
                    if (hunterItem instanceof MarsShareHunterItem) {
                        ((MarsShareHunterItem) hunterItem).share(activity, shareInfo,
                                new MarsShareHunterItem.MarsShareListener() {
                                    @Override
                                    public void onShareSuccess() {
                                        dismiss();
                                    }

                                    @Override
                                    public void onShareFailed() {
                                        dismiss();
                                    }
                                });
                    }
                } else {
                    showLoadError();
                }

            }
        });
        newHunterView.setCancelOnTouchOutside(true);
        newHunterView.setOnCancelClickedListener(new HunterView.OnCancelClickedListener() {
            @Override
            public void onCancelClicked() {
                dismiss();
            }
        });
    }


    private void showLoadError() {
        ToastUtil.showToast(R.string.toast_error_loaded);
        dismiss();
    }

    /**
     * A valid ShareInfo needs a non-empty title plus a non-empty imgUrl or path. For example,
     * title "A" with only path "p" passes, while title "A" with neither field set fails.
     */
    private boolean isShareInfoValid(ShareInfo shareInfo) {
        return shareInfo != null && (!StringUtil.isEmpty(shareInfo.imgUrl) || !StringUtil.isEmpty(shareInfo.path)) && !StringUtil.isEmpty(shareInfo.title);
    }

}
