/*
 * Base holder for every share request: plain fields with getters and setters that ShareManager
 * reads. Platform subclasses override chosen accessors with fields of their own, which hide the
 * base field of the same name. So the accessors a subclass overrides decide where a value is
 * stored, and the ones it leaves alone, such as those for activity and platform, store here.
 * ShareManager.share needs the platform and activity set, and it picks the subclass path from the
 * platform.
 */
package com.youzan.ovulaovum.model;

import android.app.Activity;

import com.youzan.share.ActionCallback;
import com.youzan.share.DownloadListener;
import com.youzan.share.ShareGroup;
import com.youzan.share.ShareHandler;

import java.util.ArrayList;

/**
 * 分享所需的信息类
 */
public abstract class ShareInfo {
    /**
     * Selects the branch in ShareManager.share; a null value makes share throw
     * IllegalArgumentException.
     */
    private SharePlatform platform;

    /**
     * ShareManager reads this as a local image path. A downloaded WeChat single picture overwrites
     * it with the saved file path.
     */
    private String linkUrl;
    private String localImagePath;
    private String videoUrl;
    /**
     * ShareManager tests this with ShareUtils.isHttpUrl. When it matches, the value is downloaded
     * as the image for WeChat and Weibo shares.
     */
    private String webUrl;
    private String title;
    private String text;
    private String thumbUrl;

    private ShareContentType contentType;
    /**
     * Read only for WeChat multiple pictures, where null throws but an empty list does not.
     */
    private ArrayList<String> imagePaths;
    /**
     * Required, because share throws IllegalArgumentException when it is null. It is also passed
     * to the installed-app checks and to every platform call.
     */
    private Activity activity;

    /**
     * For WeChat shares, ShareManager overwrites this with the session or timeline scene constant
     * chosen from the platform, so a value the caller set is not kept.
     */
    private int scene;
    private boolean checkInstall;
    /**
     * Handed to ImageCache.downloadImage whenever a remote image is fetched.
     */
    private DownloadListener imageSource;
    /**
     * Runs in place of the share when the WeChat or QQ app is not installed. Those share paths
     * throw when it is null.
     */
    private ActionCallback installCallback;
    private ShareHandler extra;
    private ShareGroup parentShare;
    /**
     * Picks the remote or local image for QQ and Qzone web pages. A null value matches neither
     * branch, so nothing is shared.
     */
    private ImageSource sourceType;
    /**
     * Zero counts as unset. WeChat web pages, WeChat single pictures and Weibo web pages throw
     * when it is zero, and the value is also passed to the image loaders.
     */
    private int imageResId;
    private String miniAppId;
    /**
     * Passed together with miniAppUserName to WeChatShare.shareMiniProgram.
     */
    private String miniAppPath;
    private String miniAppUserName;
    /**
     * Must be non-empty for a Weibo web-page share; only WeiboShareInfo offers a setter for it.
     */
    private String weiboText;

    public ShareContentType getContentType() {
        return contentType;
    }

    public void setContentType(ShareContentType contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public SharePlatform getPlatform() {
        return platform;
    }

    public void setPlatform(SharePlatform platform) {
        this.platform = platform;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public ImageSource getSourceType() {
        return sourceType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public boolean isCheckInstall() {
        return checkInstall;
    }

    public void setCheckInstall(boolean checkInstall) {
        this.checkInstall = checkInstall;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public String getWeiboText() {
        return weiboText;
    }

    public String getMiniAppPath() {
        return miniAppPath;
    }

    public void setMiniAppPath(String miniAppPath) {
        this.miniAppPath = miniAppPath;
    }

    public String getMiniAppUserName() {
        return miniAppUserName;
    }

    public void setMiniAppUserName(String miniAppUserName) {
        this.miniAppUserName = miniAppUserName;
    }

    public DownloadListener getImageSource() {
        return imageSource;
    }

    public void setImageSource(DownloadListener imageSource) {
        this.imageSource = imageSource;
    }

    public ActionCallback getInstallCallback() {
        return installCallback;
    }

    public void setInstallCallback(ActionCallback installCallback) {
        this.installCallback = installCallback;
    }

    public ShareHandler getExtra() {
        return extra;
    }

    public ShareGroup getParentShare() {
        return parentShare;
    }

    public void setParentShare(ShareGroup parentShare) {
        this.parentShare = parentShare;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
