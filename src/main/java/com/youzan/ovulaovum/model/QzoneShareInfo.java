/*
 * Qzone share payload that ShareManager reads when the platform is QZONE. It holds its own content
 * type, URLs, title, text, thumbnail, source type, extra handler, parent group and install
 * callback behind overridden ShareInfo accessors, which hide the base fields of the same names.
 * For a web page, ShareManager wraps the web URL (REMOTE) or the link URL (LOCAL) in a one-element
 * image list. For a single picture, it passes the link URL to the QQ local-image share.
 */
package com.youzan.ovulaovum.model;

import com.youzan.share.ActionCallback;
import com.youzan.share.ShareGroup;
import com.youzan.share.ShareHandler;

public class QzoneShareInfo extends ShareInfo {
    /**
     * This callback must be set. A null value makes a Qzone share throw, and the callback runs in
     * place of the share when the QQ app is missing.
     */
    private ActionCallback installCallback;
    private ShareContentType contentType;
    private String webUrl;
    private String title;
    private String text;
    private String thumbUrl;
    private ImageSource sourceType;
    private String linkUrl;
    private ShareHandler extra;
    private ShareGroup parentShare;

    @Override
    public ShareContentType getContentType() {
        return contentType;
    }

    @Override
    public void setContentType(ShareContentType contentType) {
        this.contentType = contentType;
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
    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    public ImageSource getSourceType() {
        return sourceType;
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
    public ActionCallback getInstallCallback() {
        return installCallback;
    }

    @Override
    public void setInstallCallback(ActionCallback installCallback) {
        this.installCallback = installCallback;
    }

    @Override
    public ShareHandler getExtra() {
        return extra;
    }

    @Override
    public ShareGroup getParentShare() {
        return parentShare;
    }

    @Override
    public void setParentShare(ShareGroup parentShare) {
        this.parentShare = parentShare;
    }
}
