/*
 * Abstracts the server calls the update flow needs: a version check, a status report and an APK
 * download. The first two return a Response; download reports its result through a
 * DownloadCallback.
 */
package com.youzan.apub.updatelib;

import android.support.annotation.NonNull;

import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.model.CheckVersionRequest;
import com.youzan.apub.updatelib.model.ReportRequest;
import com.youzan.apub.updatelib.model.VersionInfo;

import java.io.File;

public interface UpdateApi {
    /**
     * 检查版本更新接口
     *
     * @param request 检查更新请求
     * @return http response
     */
    @NonNull
    Response<BizResponse<VersionInfo>> checkVersion(CheckVersionRequest request);

    /**
     * 更新状态改变，回调接口，发送需上报的信息
     *
     * @param request 上报更新状态
     * @return http response
     */
    Response<BizResponse<Boolean>> reportStatus(ReportRequest request);

    /**
     * 下载更新的apk文件
     */
    void download(String apkUrl, File destFile, DownloadCallback callback);
}
