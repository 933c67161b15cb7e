/*
 * Shows a KOL card and shares a snapshot of it to the WeChat timeline. The constructor takes the
 * description from a ShareInfo and the avatar, nickname and collection count from its extras, and
 * takes the mini-program code image URL as a separate argument. initViews binds these values to
 * the card. Tapping the root dismisses the dialog, and tapping the send button runs an Rx chain.
 * That chain captures the cover layout as a bitmap, halves it, saves it to a file and passes the
 * file's path to ShareManager as a single-picture share.
 */
package com.dornevik.mars.business.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.share.callback.AppNotInstalledToastCallback;
import com.dornevik.mars.business.share.callback.NetworkErrorToastCallback;
import com.dornevik.mars.business.share.callback.EmptyShareCallback;
import com.dornevik.mars.business.share.entity.ShareInfo;
import com.dornevik.mars.medium.util.FileUtils;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.share.ShareManager;
import com.youzan.ovulaovum.model.ShareContentType;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.ovulaovum.model.WeixinShareInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

public class KolShareDialog extends Dialog {

    private String qrCodeUrl;
    private Activity activity;
    private String avatarUrl;
    private String kolNickname;
    /**
     * Stays 0 unless the extras hold a parsable count.
     */
    private int collections;
    private String desc;

    /**
     * shareInfo must be non-null. The extras keys must match the ones ContentShareDialog writes for KOL
     * shares. With null extras, avatar and nickname stay null and collections stays 0.
     */
    public KolShareDialog(@NonNull Activity activity, String code, ShareInfo shareInfo) {
        super(activity, R.style.HunterDialogStyle);
        this.activity = activity;
        qrCodeUrl = code;
        desc = shareInfo.desc;
        HashMap<String, String> extras = shareInfo.extras;
        if (extras != null) {
            avatarUrl = extras.get("key_kol_avatar");
            kolNickname = extras.get("key_kol_nickname");
            try {
                // Integer.valueOf throws on a null or non-numeric entry. The exception is caught,
                // so collections keeps 0. The "111" that ContentShareDialog writes becomes 111.
                collections = Integer.valueOf(extras.get("key_kol_collections"));
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        // Runs after the fields are filled, because initViews copies them into the views once.
        initViews();
    }

    private void initViews() {
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.view_share_wxt_kol, null);
        setContentView(root);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);
        final ViewGroup coverLayout = (ViewGroup) root.findViewById(R.id.cover_layout);
        TextView user_name = (TextView) root.findViewById(R.id.kol_name);
        TextView user_desc = (TextView) root.findViewById(R.id.kol_desc);
        TextView collection = (TextView) root.findViewById(R.id.collections);
        ImageView user_avatar = (ImageView) root.findViewById(R.id.user_avatar);
        ImageView qrCode = (ImageView) root.findViewById(R.id.weapp_code);

        // Consumes clicks on the cover so they do not reach the root view and dismiss the dialog
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        root.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        user_name.setText(kolNickname);
        user_desc.setText(desc);
        // The count is inserted into the collections_num format string, for example 111 from the
        // default KOL extras.
        collection.setText(ResourceUtil.formatString(R.string.collections_num, collections));
        ImageLoaderUtils.loadImage(avatarUrl, user_avatar);
        ImageLoaderUtils.loadImage(qrCodeUrl, qrCode);
        root.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // observeOn(mainThread) comes before map, so the capture and the save in map run
                // on the main thread, which is where the view's measurements and drawing cache are
                // read.
                io.reactivex.Observable.just(1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<Integer, File>() {

                            @Override
                            public File apply(Integer val) throws Exception {
                                LogUtils.logInfo("ShareMiniAppCover", "share pic size width %s height %s ",
                                        coverLayout.getMeasuredWidth(),
                                        coverLayout.getMeasuredHeight());
                                // The saved picture is half the measured size. For example, a
                                // 720x1280 cover gives a 360x640 bitmap, scaled with filtering.
                                Bitmap bm = Bitmap.createScaledBitmap(captureView(coverLayout),
                                        coverLayout.getMeasuredWidth() / 2,
                                        coverLayout.getMeasuredHeight() / 2,
                                        true);
                                return FileUtils.saveBitmap(bm);
                            }
                        })

                        .subscribe(new BaseErrorObserver(activity) {
                            @Override
                            public void onNext(Object object) {
                                shareImage((File) object);
                            }

                            public void shareImage(File file) {
                                // A null file skips the share, and the dialog stays open.
                                if (file != null) {
                                    try {
                                        com.youzan.ovulaovum.model.ShareInfo shareInfo = new WeixinShareInfo();
                                        shareInfo.setActivity(KolShareDialog.this.activity);
                                        shareInfo.setPlatform(SharePlatform.WX_TIMELINE);
                                        shareInfo.setContentType(ShareContentType.SINGLE_PIC);
                                        shareInfo.setImageResId(-1);
                                        shareInfo.setParentShare(new NetworkErrorToastCallback());
                                        shareInfo.setInstallCallback(new AppNotInstalledToastCallback());
                                        shareInfo.setImageSource(new EmptyShareCallback());
                                        // The saved image is handed over through the link URL as
                                        // its local file path.
                                        shareInfo.setLinkUrl(file.getPath());
                                        shareInfo.setText(ResourceUtil.getString(R.string.setting));

                                        ShareManager.INSTANCE.share(shareInfo);
                                        // Dismisses only after the share call returns normally. If
                                        // it throws, the exception is printed and the dialog stays
                                        // open.
                                        KolShareDialog.this.dismiss();
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }

                                }
                            }

                            // An ApiException is ignored here: no toast is shown and the dialog is
                            // not dismissed.
                            @Override
                            public void onError(ApiException e) {

                            }
                        });
            }
        });
    }

    /**
     * Copies the drawing cache with createBitmap so the result stays usable after the cache is
     * disabled. When no cache can be built, the method returns null and leaves caching enabled.
     */
    private Bitmap captureView(View root) {
        root.setDrawingCacheEnabled(true);
        root.buildDrawingCache(true);
        Bitmap drawingCache = root.getDrawingCache();
        Bitmap cache = null;
        if (drawingCache != null) {
            cache = Bitmap.createBitmap(drawingCache);
            root.setDrawingCacheEnabled(false);
        }
        return cache;
    }


}
