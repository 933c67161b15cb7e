/*
 * Receives decoded update-check results from UpdateBroadcaster's state receiver;
 * onUpdateAvailable's forceUpdate argument carries the broadcast's update type value.
 */
package com.youzan.apub.updatelib;

/**
 * 更新的回调
 */
public interface UpdateCallback {
    void onUpToDate();
    void onUpdateAvailable(int packageId, String desc,
                           String urlPath, String version, int forceUpdate);
    void onPageUpdateAvailable(int packageId, String desc,
                           String urlPath, String version,
                               int updateType,
                               String pageName);
    void onError(Throwable error);
}
