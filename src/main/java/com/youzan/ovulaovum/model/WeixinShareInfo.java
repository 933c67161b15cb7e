/*
 * WeChat share payload that ShareManager reads for session and timeline shares. Its fields hide
 * the same-named ones in ShareInfo and are reached through overridden accessors, while the mini
 * app values, activity and platform stay inherited. During a share, ShareManager writes the scene
 * itself. For a downloaded single picture it also writes the saved image path into the link URL,
 * so both of those fields change while the share runs.
 */
package com.youzan.ovulaovum.model;

import com.youzan.share.ActionCallback;
import com.youzan.share.DownloadListener;
import com.youzan.share.ShareGroup;

import java.util.ArrayList;

public class WeixinShareInfo extends ShareInfo {
    /**
     * Required for every WeChat share. ShareManager throws if it is null, and it calls the
     * callback when WeChat is not installed.
     */
    private ActionCallback installCallback;
    private ShareContentType contentType;
    private DownloadListener imageSource;
    private String thumbUrl;
    private String title;
    private String text;
    /**
     * Set by ShareManager from the platform just before the content is shared, so a caller's value
     * is replaced.
     */
    private int scene;
    /**
     * Read only for MULTIPLE_PICS. A null list throws there, but an empty list is passed on.
     */
    private ArrayList<String> imagePaths;
    /**
     * Used as the local image path when it lies in external storage. A downloaded single picture
     * replaces it with the saved path.
     */
    private String linkUrl;
    /**
     * When ShareUtils.isHttpUrl accepts it, this URL is downloaded as the image, and that check
     * comes before the link URL is tried.
     */
    private String webUrl;
    private ShareGroup parentShare;
    /**
     * Zero throws for WEB_PAGE and SINGLE_PIC, but the mini program path does not check it.
     */
    private int imageResId;

    @Override
    public ShareContentType getContentType() {
        return contentType;
    }

    @Override
    public void setContentType(ShareContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public DownloadListener getImageSource() {
        return imageSource;
    }

    @Override
    public void setImageSource(DownloadListener imageSource) {
        this.imageSource = imageSource;
    }

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    @Override
    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    @Override
    public int getScene() {
        return scene;
    }

    @Override
    public void setScene(int scene) {
        this.scene = scene;
    }

    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public ActionCallback getInstallCallback() {
        return installCallback;
    }

    @Override
    public void setInstallCallback(ActionCallback installCallback) {
        this.installCallback = installCallback;
    }

    @Override
    public ShareGroup getParentShare() {
        return parentShare;
    }

    @Override
    public void setParentShare(ShareGroup parentShare) {
        this.parentShare = parentShare;
    }

    @Override
    public int getImageResId() {
        return imageResId;
    }

    @Override
    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
