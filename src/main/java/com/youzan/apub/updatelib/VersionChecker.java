/*
 * Asks the server for the latest version and turns the reply into broadcasts. check can register
 * an UpdateDialogHandler so the result appears as a dialog, then requestVersion calls UpdateApi
 * directly. The reply is handled in four branches: transport error, API error, version data, or
 * none of these. With version data, it may request a silent download, broadcasts update-available,
 * and for control 1 hands the info to ActivityUpdateWatcher for page prompts.
 */
package com.youzan.apub.updatelib;

import android.support.annotation.NonNull;

import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.CarmenResponse;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.model.CheckVersionRequest;
import com.youzan.apub.updatelib.model.VersionInfo;
import com.youzan.apub.updatelib.storage.CacheDirs;
import com.youzan.apub.updatelib.storage.GsonHolder;

import java.io.File;

public class VersionChecker {
    private UpdateParams settings;
    private UpdateApi api;

    VersionChecker(@NonNull UpdateParams settings, @NonNull UpdateApi api) {
        this.settings = settings;
        this.api = api;
    }

    /**
     * A silent check skips the dialog listener but still broadcasts the outcome.
     */
    public void check(boolean silent) {
        if (!silent) {
            UpdateBroadcaster.getInstance().registerStateListener(settings.getApplication(),
                    new UpdateDialogHandler(settings), "sdk_checkresult_tag");
        }
        requestVersion();
    }

    /**
     * toString is called on settings.getDeviceToken(), so the token must be non-null.
     */
    private void requestVersion() {
        CheckVersionRequest req = new CheckVersionRequest()
                .setBundleId(settings.getPackageName())
                .setAppVersion(settings.getAppVersion())
                .setApubKey(settings.getAppKey())
                .setChannel(settings.getChannel())
                .setDeviceToken(settings.getDeviceToken().toString())
                .setProperties(GsonHolder.gson.toJson(settings.getExtras()));
        // The response is returned directly, so this method runs for as long as the request takes.
        Response<BizResponse<VersionInfo>> versionResponse = api.checkVersion(req);
        if (versionResponse.getError() != null) {
            UpdateBroadcaster.getInstance().broadcastError(settings.getApplication(), versionResponse.getError());
        } else {
            CarmenResponse<BizResponse<VersionInfo>> successResponse = versionResponse.getSuccessResponse();
            // An error_response on a successful transport means the API refused the call; its code
            // goes into the error message.
            if (successResponse.error_response != null) {
                UpdateBroadcaster.getInstance().broadcastError(settings.getApplication(), new Throwable("请求错误:" + successResponse.error_response.code));
            } else if (successResponse.response != null && successResponse.response.data != null) {
                final VersionInfo info = successResponse.response.data;
                // A silent download is only requested when no cached APK matches the URL and
                // version, and control is 0 or 1.
                if (UpdateConfig.getInstance().isSilentUpdateEnabled(settings.getApplication())) {
                    // 自动下载之前需要判断下缓存有没有对应的apk
                    File file = CacheDirs.findApkFile(settings.getApplication(), info.getFileUrl(), info.getVersion());
                    if (file == null && (info.getControl() == 0 || info.getControl() == 1)) {
                        // 发送信号广播通告下载请求
                        UpdateBroadcaster.getInstance().broadcastDownloadRequested(
                                settings.getApplication(), info.getPackageId(), info.getVersion(), info.getFileUrl());
                    }
                }
                // Update-available is broadcast whether or not a download was requested.
                UpdateBroadcaster.getInstance().broadcastUpdateAvailable(
                        settings.getApplication(), info.getPackageId(), info.getDescription(), info.getFileUrl(),
                        info.getVersion(), info.getUpdateType());
                // 界面强更部分
                if (info.getControl() == 1) {
                    // Only control 1 passes new info to the watcher; for any other value it keeps
                    // whatever info it held before.
                    ActivityUpdateWatcher.getInstance().init(settings, info);
                }
            } else {
                // Having neither an error nor data means there is no newer version.
                UpdateBroadcaster.getInstance().broadcastUpToDate(settings.getApplication());
            }
        }
    }
}
