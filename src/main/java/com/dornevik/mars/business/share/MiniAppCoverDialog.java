/*
 * Shows a cover card for a mini-program share and posts a snapshot of it to the WeChat timeline.
 * The constructor copies the cover image URL and title from a ShareInfo and takes the mini-program
 * code image URL as an argument. initViews binds these values, adds a colored "shared by" line for
 * a logged-in user, and makes a tap on the root dismiss the dialog. The send button captures the
 * cover layout, halves it, saves it to a file and shares that file through ShareManager. show also
 * asks for write-storage permission whenever it is missing.
 */
package com.dornevik.mars.business.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.FileUtils;
import com.dornevik.mars.medium.util.ImageLoaderUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.youzan.mobile.remote.error.ui.ToastErrorObserver;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.zanpermissions.PermissionChecker;
import com.youzan.share.ShareManager;
import com.youzan.ovulaovum.model.ShareContentType;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.ovulaovum.model.WeixinShareInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MiniAppCoverDialog extends Dialog {

    private String qrCodeUrl;
    private Activity activity;
    private String coverUrl;
    private String title;

    public MiniAppCoverDialog(@NonNull Activity activity, String code, ShareInfo shareInfo) {
        super(activity, R.style.HunterDialogStyle);
        this.activity = activity;
        qrCodeUrl = code;
        // shareInfo must be non-null. The cover URL and title are read once here, so later changes
        // to the ShareInfo do not reach the dialog.
        coverUrl = shareInfo.imgUrl;
        title = shareInfo.title;
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // The check runs on every show, after the dialog is visible. Request code 1 is sent to the
        // activity, which receives the result; the dialog does not handle it.
        if (!PermissionChecker.hasPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionChecker.requestPermissions(activity, 1, permissionList.toArray(new String[permissionList.size()]));
        }
    }

    private void initViews() {
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.view_mini_app_cover, null);
        setContentView(root);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setGravity(Gravity.BOTTOM);
        final ViewGroup coverLayout = (ViewGroup) root.findViewById(R.id.cover_layout);
        TextView titleUser = (TextView) root.findViewById(R.id.title_user);
        ImageView cover = (ImageView) root.findViewById(R.id.cover);
        ImageView qrCode = (ImageView) root.findViewById(R.id.weapp_code);
        TextView titleShare = (TextView) root.findViewById(R.id.title_share);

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

        // A logged-in user gets share_from, a space, the nickname in font_content color, a space,
        // and someone_shared in item_text_hint color. The first segment keeps the TextView's own
        // color.
        if (UserManager.isLoggedIn()) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(ResourceUtil.getString(R.string.share_from));
            spannableStringBuilder.append(" ");
            spannableStringBuilder.append(buildColoredText(UserManager.getUser().nickName, R.color.font_content));
            spannableStringBuilder.append(" ");
            spannableStringBuilder.append(
                    buildColoredText(ResourceUtil.getString(R.string.someone_shared),
                            R.color.item_text_hint));
            titleUser.setText(spannableStringBuilder);
        } else {
            // A user who is not logged in sees a fixed string with no spans.
            titleUser.setText(R.string.btn_send_to_wx_timeline);
        }

        ImageLoaderUtils.loadImage(coverUrl, cover);
        ImageLoaderUtils.loadImage(qrCodeUrl, qrCode);
        titleShare.setText(title);
        root.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // observeOn(mainThread) precedes map, so the view capture and the file save inside
                // map run on the main thread.
                io.reactivex.Observable.just(1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Function<Integer, File>() {

                            @Override
                            public File apply(Integer val) throws Exception {
                                LogUtils.logInfo("ShareMiniAppCover", "share pic size width %s height %s ",
                                        coverLayout.getMeasuredWidth(),
                                        coverLayout.getMeasuredHeight());
                                // The shared image is half the measured size. For example, a cover
                                // measured at 1080x1920 is saved as 540x960.
                                Bitmap bm = Bitmap.createScaledBitmap(captureView(coverLayout),
                                        coverLayout.getMeasuredWidth() / 2,
                                        coverLayout.getMeasuredHeight() / 2,
                                        true);
                                return FileUtils.saveBitmap(bm);
                            }
                        })

                        .subscribe(new ToastErrorObserver(activity) {

                            @Override
                            public void onNext(Object object) {
                                shareImage((File) object);
                            }

                            public void shareImage(File file) {
                                // A null file skips sharing, and the dialog stays open.
                                if (file != null) {
                                    try {
                                        com.youzan.ovulaovum.model.ShareInfo shareInfo = new WeixinShareInfo();
                                        shareInfo.setActivity(MiniAppCoverDialog.this.activity);
                                        shareInfo.setPlatform(SharePlatform.WX_TIMELINE);
                                        shareInfo.setContentType(ShareContentType.SINGLE_PIC);
                                        shareInfo.setImageResId(-1);
                                        shareInfo.setParentShare(new NetworkErrorToastCallback());
                                        shareInfo.setInstallCallback(new AppNotInstalledToastCallback());
                                        shareInfo.setImageSource(new EmptyShareCallback());
                                        shareInfo.setLinkUrl(file.getPath());
                                        shareInfo.setText(ResourceUtil.getString(R.string.setting));

                                        ShareManager.INSTANCE.share(shareInfo);
                                        // Dismisses only when ShareManager.share returns normally.
                                        // If it throws, the exception is printed and the dialog
                                        // stays open.
                                        MiniAppCoverDialog.this.dismiss();
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }

                                }
                            }

                            // Prints the error first, then lets ToastErrorObserver's own handling
                            // run.
                            @Override
                            public void onError(ApiException e) {
                                e.printStackTrace();
                                super.onError(e);
                            }
                        });
            }
        });
    }

    /**
     * createBitmap copies the cache so the bitmap outlives disabling it. When no cache can be
     * built, the method returns null and drawing caching stays enabled.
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

    /**
     * Resolves the color resource id to a color and spans all of the text with it. Because the
     * span is EXCLUSIVE_INCLUSIVE, text appended later to this same builder would inherit the
     * color; text added by an outer builder does not.
     */
    public SpannableStringBuilder buildColoredText(String text, int color) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(color)),
                0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }
}
