/*
 * Sends update status reports through UpdateApi and records in UpdatePreferences what was
 * installed or already reported. saveFilePath stores a pending install. On a later start,
 * reportUpdateSuccess compares it with the running version, deletes that version's cache folder
 * and reports success. Failure reports store a package id and code pair after a successful send,
 * and sendReport skips any report matching that stored pair.
 */
package com.youzan.apub.updatelib;

import android.os.Build;
import android.text.TextUtils;

import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.model.ReportMsg;
import com.youzan.apub.updatelib.model.ReportRequest;
import com.youzan.apub.updatelib.storage.ApkFiles;
import com.youzan.apub.updatelib.storage.CacheDirs;
import com.youzan.apub.updatelib.storage.GsonHolder;

/**
 * 状态回执, no thread safe
 */
public class UpdateReporter {

    private UpdateApi api;
    private UpdateParams params;
    private UpdatePreferences state;

    UpdateReporter(UpdateApi api, UpdateParams params) {
        this.api = api;
        this.params = params;
        state = new UpdatePreferences(params.getApplication());
    }

    public void reportUpdateSuccess() {
        // Example: a pending version of 2.1 with the app now at 2.1 means the install took, so the
        // report goes out. If 2.0 is still running, nothing is sent.
        String lastVer = state.getPreInstallVersion();
        if (TextUtils.isEmpty(lastVer)) {
            return;
        }
        if (!lastVer.equals(params.getAppVersion())) {
            return;
        }
        int packageId = state.getPreInstallPackageId();
        if (packageId == 0) {
            return;
        }
        String oldDir = CacheDirs.getUpdateDirPath(params.getApplication(),
                lastVer);
        if (oldDir != null) {
            ApkFiles.clearDir(oldDir);
        }

        // The pending install is cleared only when the report succeeds, so a failed send is tried
        // again on the next start.
        if (sendReport(packageId, 1, 1, "更新成功")) {
            state.clearPreInstall();
        }
    }

    public void reportUserCancel(int packageId) {
        if (sendReport(packageId, 0,
                2, "用户取消更新")) {
            state.saveReportFailure(packageId,
                    2);
        }
    }

    public void saveFilePath(int packageId, String version) {
        state.savePreInstall(packageId, version);
    }

    /**
     * 下载失败时, 应该下回执
     */
    public void reportDownloadError(int packageId, Throwable e) {
        if (sendReport(packageId, 0,
                3,
                String.format("下载失败。%s", e.getMessage()))
                ) {
            state.saveReportFailure(packageId,
                    3);
        }
    }

    /**
     * 发送状态回执
     *
     * @param packageId 版本ID
     * @param status 更新状态: 1为成功，0为失败
     * @param error_code 错误码
     */
    private boolean sendReport(int packageId, int status, int error_code, String msg) {
        // Returns true without sending when this id and code were already stored, so callers don't
        // store them again. Example: a cancel for package 42 stores (42, 2), and the next cancel
        // for 42 sends nothing.
        if (matchesState(packageId, error_code)) {
            return true;
        }

        ReportMsg content = new ReportMsg(error_code, msg);
        ReportRequest request = buildRequest(packageId, status, GsonHolder.gson.toJson(content));
        Response<BizResponse<Boolean>> response = api.reportStatus(request);
        // A transport error returns false. Otherwise the send counts only when the body has no
        // error_response.
        if (response.getError() != null) {
            return false;
        }

        return response.getSuccessResponse().error_response == null;
    }

    @SuppressWarnings("RedundantIfStatement")
    private boolean matchesState(int packageId, int status) {
        int lastVersionId = state.getFailedVersionId();
        int lastError = state.getFailedCode();
        if (lastVersionId == packageId && lastError == status) {
            return true;
        }

        return false;
    }

    private ReportRequest buildRequest(int apkVersionId, int status, String content) {
        return new ReportRequest()
                .setPackageId(apkVersionId)
                .setDeviceToken(params.getDeviceToken().toString())
                .setPackageReportStatus(status)
                .setDeviceType(Build.BRAND + ":" + Build.MODEL)
                .setSystemVersion(Build.VERSION.SDK_INT)
                .setMessage(content)
                .setSdkVersion("1.0.4");
    }
}
