/*
 * Entry point of the sharing library, a single-instance enum. sendToPlatforms saves each
 * platform's app id in ShareConfigStore and initializes the WeChat, Weibo, QQ and Qzone share
 * objects. share checks the ShareInfo and offers it to ShareUtils.handleUrlShare. If that
 * declines, share casts the info to the subclass that matches its platform and hands it to a pair
 * of per-platform methods: the first checks the callback and the installed app, and the second
 * switches on the content type and calls WeChatShare, WeiboShare, QqShare, QzoneShare or
 * ShareActions. Remote images are fetched through ImageCache and shared from its callback.
 */
package com.youzan.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.youzan.ovulaovum.model.ClipboardShareInfo;
import com.youzan.ovulaovum.model.ImageSource;
import com.youzan.ovulaovum.model.QqShareInfo;
import com.youzan.ovulaovum.model.QzoneShareInfo;
import com.youzan.ovulaovum.model.ShareInfo;
import com.youzan.ovulaovum.model.SharePlatform;
import com.youzan.ovulaovum.model.SmsShareInfo;
import com.youzan.ovulaovum.model.WeiboShareInfo;
import com.youzan.ovulaovum.model.WeixinShareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public enum ShareManager {
    INSTANCE;

    /**
     * 根据配置Map结构对分享第三方做初始化
     *
     * @param context 上下文
     * @param config  分享平台离AppId映射
     */
    public void sendToPlatforms(Context context, HashMap<SharePlatform, String> config) {
        // A null or empty map does nothing. HashMap permits a null key, and such a key makes the
        // enum switch below throw NullPointerException.
        if (config != null && config.size() > 0) {
            for (Map.Entry<SharePlatform, String> entry : config.entrySet()) {
                switch (entry.getKey()) {
                    // Both WeChat targets use one app id. With both keys present, WeChat is stored
                    // and initialized once per key, and the entry visited last stays in the store;
                    // HashMap does not define that order.
                    case WX_SESSION:
                    case WX_TIMELINE:
                        ShareConfigStore.setWxAppId(context, entry.getValue());
                        WeChatShare.INSTANCE.init(context, entry.getValue());
                        break;
                    case WEIBO:
                        ShareConfigStore.setWbAppId(context, entry.getValue());
                        WeiboShare.INSTANCE.init(context, entry.getValue());
                        break;
                    case QQ:
                        ShareConfigStore.setQqAppId(context, entry.getValue());
                        QqShare.INSTANCE.init(context, entry.getValue());
                        break;
                    // QQ and Qzone write the same QQ app id slot, so with both keys the entry
                    // visited last decides the stored value. Each share object is still
                    // initialized with its own entry's value.
                    case QZONE:
                        ShareConfigStore.setQqAppId(context, entry.getValue());
                        QzoneShare.INSTANCE.init(context, entry.getValue());
                        break;
                    // Clipboard and SMS need no app id and no SDK setup.
                    case CLIPBOARD:
                        break;
                    case SMS:
                        break;
                }
            }
        }
    }

    /**
     * 外部调用统一分享入口
     *
     * @param shareInfo 通用分享实体
     */
    public void share(ShareInfo shareInfo) throws Exception {
        // The three checks run before any platform code. A request missing its platform or
        // activity therefore fails here with IllegalArgumentException rather than inside an SDK
        // call.
        if (shareInfo == null) {
            throw new IllegalArgumentException("ShareInfo can not be null.");
        }

        if (shareInfo.getPlatform() == null) {
            throw new IllegalArgumentException("Platform of ShareInfo can not be null.");
        }

        if (shareInfo.getActivity() == null) {
            throw new IllegalArgumentException("Activity of ShareInfo is needed.");
        }

        // For each platform, a ShareInfo of a different subclass passes the checks but shares
        // nothing, because the instanceof test simply skips it and raises no error.
        switch (shareInfo.getPlatform()) {
            case WX_SESSION:
            case WX_TIMELINE:
                // ShareUtils.handleUrlShare gets the first chance at every WeChat, Weibo, QQ and
                // Qzone request. When it returns true, the platform path is skipped; clipboard and
                // SMS never pass through it.
                boolean isHandled = ShareUtils.handleUrlShare(shareInfo);
                if (isHandled) {
                    return;
                }
                if (shareInfo instanceof WeixinShareInfo) {
                    shareWeixin((WeixinShareInfo) shareInfo);
                }
                break;
            case WEIBO:
                isHandled = ShareUtils.handleUrlShare(shareInfo);
                if (isHandled) {
                    return;
                }
                if (shareInfo instanceof WeiboShareInfo) {
                    shareWeibo((WeiboShareInfo) shareInfo);
                }
                break;
            case QQ:
                isHandled = ShareUtils.handleUrlShare(shareInfo);
                if (isHandled) {
                    return;
                }
                if (shareInfo instanceof QqShareInfo) {
                    shareQq((QqShareInfo) shareInfo);
                }
                break;
            case QZONE:
                isHandled = ShareUtils.handleUrlShare(shareInfo);
                if (isHandled) {
                    return;
                }
                if (shareInfo instanceof QzoneShareInfo) {
                    shareQzone((QzoneShareInfo) shareInfo);
                }
                break;
            // Clipboard and SMS go straight to ShareActions, with no URL handling and no
            // installed-app check.
            case CLIPBOARD:
                if (shareInfo instanceof ClipboardShareInfo) {
                    ShareActions.INSTANCE.copyToClipboard((ClipboardShareInfo) shareInfo);
                }
                break;
            case SMS:
                if (shareInfo instanceof SmsShareInfo) {
                    ShareActions.INSTANCE.sendSms((SmsShareInfo) shareInfo);
                }
            default:
                break;
        }
    }

    /**
     * Example: for a WX_TIMELINE request with WeChat installed, the method writes WXSceneTimeline
     * into the request and moves on to the content switch. With WeChat missing, the callback fires
     * and nothing is shared.
     */
    private void shareWeixin(WeixinShareInfo shareInfo) throws Exception {
        // The callback is checked first, so it is required even when WeChat is installed.
        if (shareInfo.getInstallCallback() == null) {
            throw new IllegalArgumentException("Share platform installation check call back can not be null");
        }
        // com.tencent.mm is WeChat's package name. When it is absent, the callback replaces the
        // share and the method returns normally.
        boolean checkInstall = ShareUtils.isPackageInstalled(shareInfo.getActivity(), "com.tencent.mm");
        if (!checkInstall) {
            shareInfo.getInstallCallback().onAction();
            return;
        }
        int scene;
        // The platform decides the scene and overwrites any scene the caller set. share calls this
        // method only for the two WeChat platforms, so the final branch throws only when reached
        // from another caller.
        if (SharePlatform.WX_SESSION == shareInfo.getPlatform()) {
            scene = SendMessageToWX.Req.WXSceneSession;
        } else if (SharePlatform.WX_TIMELINE == shareInfo.getPlatform()) {
            scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            throw new IllegalArgumentException("Invalid WeiXin share scene.");
        }
        shareInfo.setScene(scene);
        shareWeixinContent(shareInfo);
    }

    private void shareWeixinContent(final WeixinShareInfo shareInfo) throws Exception {
        // A null content type makes this enum switch throw NullPointerException, while a value
        // with no case does nothing.
        switch (shareInfo.getContentType()) {
            case WX_MINI_APP:
                // Each single-image case picks its image the same way. If webUrl is an http URL,
                // it is downloaded; otherwise linkUrl is used, but only when it lies in external
                // storage. If neither holds, nothing is shared and no error is raised.
                if (ShareUtils.isHttpUrl(shareInfo.getWebUrl())) {
                    // The mini program share and its record are made inside onBitmapSaved, so they
                    // happen only once ImageCache reports the saved bitmap.
                    ImageCache.downloadImage(shareInfo.getActivity(), shareInfo.getImageSource(), shareInfo.getWebUrl(), 80,
                            240, 300, shareInfo.getImageResId(), new ImageSaveCallback() {
                                @Override
                                public void onBitmapSaved(Bitmap downloadedBitmap, String localImagePath) {
                                    String id = WeChatShare.INSTANCE.shareMiniProgram(shareInfo.getActivity(), shareInfo.getThumbUrl(),
                                            shareInfo.getTitle(), shareInfo.getText(), shareInfo.getMiniAppUserName(), shareInfo.getMiniAppPath(), downloadedBitmap);
                                    // Stores this request in WeChatShare under the id returned by
                                    // the share call.
                                    WeChatShare.INSTANCE.putShareRecord(id, shareInfo);
                                }
                            });
                } else if (ShareUtils.isInExternalStorage(shareInfo.getLinkUrl())) {
                    // The local file is loaded directly with the size pair 480, 600 instead of the
                    // 240, 300 used for the download, then shared and recorded the same way.
                    Bitmap compressedBitmap = ImageCache.loadCompressedBitmap(shareInfo.getActivity(), 80,
                            shareInfo.getLinkUrl(), 480, 600, shareInfo.getImageResId());
                    String id = WeChatShare.INSTANCE.shareMiniProgram(shareInfo.getActivity(), shareInfo.getThumbUrl(),
                            shareInfo.getTitle(), shareInfo.getText(), shareInfo.getMiniAppUserName(), shareInfo.getMiniAppPath(), compressedBitmap);
                    WeChatShare.INSTANCE.putShareRecord(id, shareInfo);
                }
                break;
            case WEB_PAGE:
                // This check runs before the image branch, so a zero resource id fails even when
                // neither webUrl nor linkUrl is usable.
                if (shareInfo.getImageResId() == 0) {
                    throw new IllegalArgumentException("Error Image Resource Id is needed.");
                }
                if (ShareUtils.isHttpUrl(shareInfo.getWebUrl())) {
                    ImageCache.downloadImage(shareInfo.getActivity(), shareInfo.getImageSource(), shareInfo.getWebUrl(),
                            32, 80, 80, shareInfo.getImageResId(), new ImageSaveCallback() {
                                @Override
                                public void onBitmapSaved(Bitmap downloadedBitmap, String localImagePath) {
                                    String id = WeChatShare.INSTANCE.shareWebpageToWeChat(shareInfo.getActivity(), shareInfo.getScene(), shareInfo.getThumbUrl(),
                                            shareInfo.getTitle(), shareInfo.getText(), downloadedBitmap);
                                    WeChatShare.INSTANCE.putShareRecord(id, shareInfo);
                                }
                            });
                } else if (ShareUtils.isInExternalStorage(shareInfo.getLinkUrl())) {
                    Bitmap compressedBitmap = ImageCache.loadCompressedBitmap(shareInfo.getActivity(), 32,
                            shareInfo.getLinkUrl(), 80, 80, shareInfo.getImageResId());
                    // Unlike the mini program, web pages pass the scene set in shareWeixin, so the
                    // request reaches the session or the timeline as chosen.
                    String id = WeChatShare.INSTANCE.shareWebpageToWeChat(shareInfo.getActivity(), shareInfo.getScene(), shareInfo.getThumbUrl(),
                            shareInfo.getTitle(), shareInfo.getText(), compressedBitmap);
                    WeChatShare.INSTANCE.putShareRecord(id, shareInfo);
                }
                break;
            case SINGLE_PIC:
                if (shareInfo.getImageResId() == 0) {
                    throw new IllegalArgumentException("Error Image Resource Id is needed.");
                }
                if (ShareUtils.isHttpUrl(shareInfo.getWebUrl())) {
                    ImageCache.downloadImage(shareInfo.getActivity(), shareInfo.getImageSource(), shareInfo.getWebUrl(),
                            32, 180, 180, shareInfo.getImageResId(), new ImageSaveCallback() {
                                @Override
                                public void onBitmapSaved(Bitmap downloadedBitmap, String localImagePath) {
                                    // The saved local path replaces linkUrl because both WeChat
                                    // calls below read the picture from it. The request stays
                                    // changed for any later reader.
                                    shareInfo.setLinkUrl(localImagePath);
                                    // A downloaded picture uses a different WeChat call for
                                    // timeline and for session, and no share record is stored on
                                    // this path.
                                    if (SharePlatform.WX_TIMELINE == shareInfo.getPlatform()) {
                                        WeChatShare.INSTANCE.shareSinglePictureToTimeline(shareInfo.getActivity(), shareInfo.getLinkUrl(),
                                                shareInfo.getText());
                                    } else if (SharePlatform.WX_SESSION == shareInfo.getPlatform()) {
                                        WeChatShare.INSTANCE.shareImageViaIntent(shareInfo.getActivity(), shareInfo.getLinkUrl(), shareInfo.getText());
                                    }
                                }
                            });
                } else if (ShareUtils.isInExternalStorage(shareInfo.getLinkUrl())) {
                    // For a local file, both platforms decode it and call shareImageToWeChat, and
                    // the scene set in shareWeixin tells them apart.
                    if (SharePlatform.WX_TIMELINE == shareInfo.getPlatform()) {
                        Bitmap decodeFile = ImageCache.decodeFile(shareInfo.getLinkUrl());
                        WeChatShare.INSTANCE.shareImageToWeChat(shareInfo.getActivity(), shareInfo.getScene(), decodeFile);
                    } else if (SharePlatform.WX_SESSION == shareInfo.getPlatform()) {
                        Bitmap decodeFile = ImageCache.decodeFile(shareInfo.getLinkUrl());
                        WeChatShare.INSTANCE.shareImageToWeChat(shareInfo.getActivity(), shareInfo.getScene(), decodeFile);
                    }
                }
                break;
            case MULTIPLE_PICS:
                // Only a null list is rejected, and an empty one is passed on. The pictures always
                // go to the timeline call, even for a WX_SESSION request.
                if (shareInfo.getImagePaths() == null) {
                    throw new IllegalArgumentException("Pic path list of WeiXin multiple share can not be null.");
                }
                WeChatShare.INSTANCE.shareMultiPicturesToTimeline(shareInfo.getActivity(), shareInfo.getImagePaths(), shareInfo.getText());
                break;
            default:
                break;
        }
    }

    /**
     * Weibo has no installed-app check and no callback requirement; the request goes straight to
     * the content switch.
     */
    private void shareWeibo(WeiboShareInfo shareInfo) throws Exception {
        shareWeiboContent(shareInfo);
    }

    /**
     * WeiboShareInfo does not override the activity, web URL, link URL or image source accessors,
     * so those values come from the ShareInfo fields. A null content type throws
     * NullPointerException at this switch.
     */
    private void shareWeiboContent(final WeiboShareInfo info) throws Exception {
        switch (info.getContentType()) {
            case WEB_PAGE:
                // The resource id and the Weibo text are both checked before the image branch. If
                // no usable image is found afterwards, nothing is shared and no error is raised.
                if (info.getImageResId() == 0) {
                    throw new IllegalArgumentException("Error Image Resource Id is needed.");
                }
                if (ShareUtils.isEmpty(info.getWeiboText())) {
                    throw new IllegalArgumentException("Text of Weibo Share can not be empty.");
                }
                if (ShareUtils.isHttpUrl(info.getWebUrl())) {
                    // 2 * 1024 is 2048 and 1 * 1024 is 1024. The same three values are used for
                    // local files and single pictures.
                    ImageCache.downloadImage(info.getActivity(), info.getImageSource(), info.getWebUrl(),
                            2 * 1024, 1 * 1024, 1 * 1024, info.getImageResId(), new ImageSaveCallback() {
                                @Override
                                public void onBitmapSaved(Bitmap downloadedBitmap, String localImagePath) {
                                    // The Weibo text is sent with the downloaded bitmap, and no
                                    // share record is kept on any Weibo path.
                                    WeiboShare.INSTANCE.shareImageAndText(info.getActivity(), downloadedBitmap, info.getWeiboText());
                                }
                            });
                } else if (ShareUtils.isInExternalStorage(info.getLinkUrl())) {
                    Bitmap compressedBitmap = ImageCache.loadCompressedBitmap(info.getActivity(), 2 * 1024,
                            info.getLinkUrl(), 1 * 1024, 1 * 1024, info.getImageResId());
                    WeiboShare.INSTANCE.shareImageAndText(info.getActivity(), compressedBitmap, info.getWeiboText());
                }
                break;
            case SINGLE_PIC:
                // A single picture needs only a non-empty linkUrl, with no external-storage or
                // http test. It is shared without text.
                if (!ShareUtils.isEmpty(info.getLinkUrl())) {
                    Bitmap compressedBitmap = ImageCache.loadCompressedBitmap(info.getActivity(), 2 * 1024,
                            info.getLinkUrl(), 1 * 1024, 1 * 1024, info.getImageResId());
                    WeiboShare.INSTANCE.shareImage(info.getActivity(), compressedBitmap);
                }
                break;
            default:
                break;
        }
    }

    /**
     * com.tencent.mobileqq is QQ's package name. A null callback throws first, and when the app is
     * missing the callback runs and the share ends without error.
     */
    private void shareQq(QqShareInfo info) throws Exception {
        if (info.getInstallCallback() == null) {
            throw new IllegalArgumentException("Share Platform installation check call back can not be null");
        }
        boolean checkInstall = ShareUtils.isPackageInstalled(info.getActivity(), "com.tencent.mobileqq");
        if (!checkInstall) {
            info.getInstallCallback().onAction();
            return;
        }
        shareQqContent(info);
    }

    private void shareQqContent(QqShareInfo info) {
        // QQ passes URLs straight to QqShare without downloading anything. sourceType picks webUrl
        // through shareToQq (REMOTE) or linkUrl through shareToQqAlt (LOCAL), and a null
        // sourceType shares nothing.
        switch (info.getContentType()) {
            case WEB_PAGE:
                if (ImageSource.REMOTE == info.getSourceType()) {
                    QqShare.INSTANCE.shareToQq(info.getActivity(), 1, info.getTitle(), info.getText(),
                            info.getThumbUrl(), info.getWebUrl(), info.getExtra());
                } else if (ImageSource.LOCAL == info.getSourceType()) {
                    QqShare.INSTANCE.shareToQqAlt(info.getActivity(), 1, info.getTitle(), info.getText(),
                            info.getThumbUrl(), info.getLinkUrl(), info.getExtra());
                }
                break;
            case SINGLE_PIC:
                // A single picture sends linkUrl as a local image without consulting sourceType.
                QqShare.INSTANCE.shareLocalImageToQq(info.getActivity(), info.getLinkUrl(), info.getExtra());
                break;
            default:
                break;
        }
    }

    /**
     * Same gate as shareQq: Qzone sharing also needs the QQ package installed and a non-null
     * callback.
     */
    private void shareQzone(final QzoneShareInfo info) throws Exception {
        if (info.getInstallCallback() == null) {
            throw new IllegalArgumentException("Share Platform installation check call back can not be null");
        }
        boolean checkInstall = ShareUtils.isPackageInstalled(info.getActivity(), "com.tencent.mobileqq");
        if (!checkInstall) {
            info.getInstallCallback().onAction();
            return;
        }
        shareQzoneContent(info);
    }

    private void shareQzoneContent(final QzoneShareInfo info) {
        switch (info.getContentType()) {
            case WEB_PAGE:
                // Qzone takes a list of image URLs, and here it holds exactly one, from webUrl
                // when remote or from linkUrl when local. A null sourceType makes no call at all.
                final ArrayList<String> imageUrls = new ArrayList<>();
                if (ImageSource.REMOTE == info.getSourceType()) {
                    imageUrls.add(info.getWebUrl());
                    QzoneShare.INSTANCE.shareToQzone(info.getActivity(), 1, info.getTitle(), info.getText(),
                            info.getThumbUrl(), imageUrls, info.getExtra());
                } else if (ImageSource.LOCAL == info.getSourceType()) {
                    imageUrls.add(info.getLinkUrl());
                    QzoneShare.INSTANCE.shareToQzoneAlt(info.getActivity(), 1, info.getTitle(), info.getText(), info.getThumbUrl(), imageUrls, info.getExtra());
                }
                break;
            case SINGLE_PIC:
                // A Qzone single picture goes through QqShare's local-image call, the same one QQ
                // uses, and then reaches the empty default case.
                QqShare.INSTANCE.shareLocalImageToQq(info.getActivity(), info.getLinkUrl(), info.getExtra());
            default:
                break;
        }
    }
}
