/*
 * Weibo share payload. The content type, Weibo text, image resource id, parent group and install
 * callback live in its own fields behind overridden accessors. The web URL, link URL, image source
 * and activity are inherited, so they are stored in ShareInfo. The Weibo text is the only value
 * whose setter is added here.
 */
package com.youzan.ovulaovum.model;

import com.youzan.share.ActionCallback;
import com.youzan.share.ShareGroup;

public class WeiboShareInfo extends ShareInfo {
    private ActionCallback installCallback;
    private ShareContentType contentType;
    private String weiboText;
    /**
     * Must be non-zero for a Weibo web-page share. It is also handed to the image loaders for both
     * web-page and single-picture shares.
     */
    private int imageResId;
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
    public String getWeiboText() {
        return weiboText;
    }

    public void setWeiboText(String weiboText) {
        this.weiboText = weiboText;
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
