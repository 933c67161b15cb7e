/*
 * Clipboard share payload. It overrides ShareInfo's accessors for the local image path, the
 * install-check flag and the video URL with fields of its own. Those fields hide the same-named
 * private fields in ShareInfo, so the base copies keep their defaults.
 */
package com.youzan.ovulaovum.model;

public class ClipboardShareInfo extends ShareInfo {
    private String localImagePath;
    private boolean checkInstall;
    private String videoUrl;

    @Override
    public String getLocalImagePath() {
        return localImagePath;
    }

    @Override
    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    @Override
    public boolean isCheckInstall() {
        return checkInstall;
    }

    @Override
    public void setCheckInstall(boolean checkInstall) {
        this.checkInstall = checkInstall;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
