/*
 * Implements UpdateApi over HTTP. The constructor hands the app key and secret to SignUtil.
 * checkVersion sends a GET built with buildUrl. reportStatus sends a POST to a URL built with
 * buildSignedUrl. download forwards to HttpClient. Both requests target the same versioninfo API,
 * differing in method name, and are parsed into CarmenResponse wrappers through Gson type tokens.
 */
package com.youzan.apub.updatelib;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.CarmenResponse;
import com.youzan.apub.updatelib.http.HttpClient;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.http.SignUtil;
import com.youzan.apub.updatelib.http.UrlBuilder;
import com.youzan.apub.updatelib.model.CheckVersionRequest;
import com.youzan.apub.updatelib.model.ReportRequest;
import com.youzan.apub.updatelib.model.VersionInfo;

import java.io.File;
import java.util.HashMap;

public class HttpUpdateApi implements UpdateApi {
    /**
     * The credentials go to SignUtil through a static call and are not kept on this instance.
     */
    public HttpUpdateApi(String appKey, String appSecret) {
        SignUtil.setAppCredentials(appKey, appSecret);
    }

    @NonNull
    @Override
    public Response<BizResponse<VersionInfo>> checkVersion(CheckVersionRequest request) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", request.getApubKey());
        params.put("bundle_id", request.getBundleId());
        params.put("app_version", request.getAppVersion());
        params.put("device_token", request.getDeviceToken());
        params.put("properties", request.getProperties());
        // channel is only sent when it is non-empty; every other field is put even when null.
        if (!TextUtils.isEmpty(request.getChannel())) {
            params.put("channel", request.getChannel());
        }
        String url = UrlBuilder.buildUrl("youzan.hotfix.versioninfo", "get", params);
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so the JSON can
        // be parsed into the nested response types.
        return HttpClient.get(url, new TypeToken<CarmenResponse<BizResponse<VersionInfo>>>() {
        }.getType());
    }

    @NonNull
    @Override
    public Response<BizResponse<Boolean>> reportStatus(ReportRequest request) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("package_id", request.getPackageId());
        params.put("device_token", request.getDeviceToken());
        params.put("package_report_status", request.getPackageReportStatus());
        params.put("device_type", request.getDeviceType());
        params.put("system_version", request.getSystemVersion());
        params.put("message", request.getMessage());
        params.put("sdk_version", request.getSdkVersion());
        // The same params map is used both to build the URL and as the POST body.
        String url = UrlBuilder.buildSignedUrl("youzan.hotfix.versioninfo", "report", params);
        return HttpClient.post(url, params, new TypeToken<CarmenResponse<BizResponse<Boolean>>>() {
        }.getType());
    }

    @Override
    public void download(String apkUrl, File destFile, final DownloadCallback callback) {
        // The wrapper forwards each event unchanged to the caller's callback.
        HttpClient.download(apkUrl, destFile, new DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                callback.onSuccess(file);
            }

            @Override
            public void onError(Throwable err) {
                callback.onError(err);
            }

            @Override
            public void onProgress(long current, long total) {
                callback.onProgress(current, total);
            }
        });
    }
}
