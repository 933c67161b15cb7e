package com.youzan.hotpatch;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youzan.hotpatch.exception.HttpException;
import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.http.HttpCallback;
import com.youzan.hotpatch.model.AppInfo;
import com.youzan.hotpatch.model.PatchInfo;
import com.youzan.mobile.remote.HostOverride;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The patch server's client: asks the gateway for the patch of this app version, downloads patch
 * files and sends the patch reports. Gateway calls carry the signature fields (app_id, method,
 * timestamp, format, sign_method, v, sign = MD5 of secret + sorted keys and values + secret).
 * Callbacks run on the main thread.
 */
public class PatchClient {

    private static final String GATEWAY = "https://gateway.example/api/entry/";
    private static final String SERVICE = "youzan.hotfix.patch";

    private final String appId;
    private final String appSecret;
    private final OkHttpClient client = HostOverride.apply(new OkHttpClient.Builder()).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public PatchClient(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * Asks for the patch of the app; patchVersion is the version loaded now (0 = none). The
     * callback gets the PatchInfo, or an HttpException (code 400 = no patch for this version).
     */
    public void requestPatchInfo(AppInfo appInfo, int patchVersion, Map<String, String> headers,
                                 final HttpCallback.ResponseCallback<CommonResponse<PatchInfo>> callback) {
        Map<String, String> params = appParams(appInfo);
        params.put("patch_version", String.valueOf(patchVersion));
        Request.Builder request = new Request.Builder().url(signedUrl("get", params));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                try {
                    request.header(header.getKey(), header.getValue());
                } catch (IllegalArgumentException e) {
                    // a value a header cannot carry is left out
                }
            }
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    String text = body != null ? body.string() : "";
                    CommonResponse<PatchInfo> result = gson.fromJson(text,
                            new TypeToken<CommonResponse<PatchInfo>>() {
                            }.getType());
                    if (result != null && result.errorResponse != null) {
                        fail(callback, new HttpException(result.errorResponse));
                    } else if (!response.isSuccessful()) {
                        CommonResponse.ErrorResponse error = new CommonResponse.ErrorResponse();
                        error.code = response.code();
                        error.msg = response.message();
                        fail(callback, new HttpException(error));
                    } else {
                        final PatchInfo info = result != null && result.response != null ? result.response.data : null;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(info);
                            }
                        });
                    }
                } catch (Exception e) {
                    fail(callback, e);
                }
            }
        });
    }

    private void fail(final HttpCallback.ResponseCallback<?> callback, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }

    /** Downloads url into the file at path. */
    public void download(String url, final String path, final HttpCallback.DownloadCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadDone(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(new File(path));
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                    downloadDone(callback, null);
                } catch (Exception e) {
                    downloadDone(callback, e);
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }
            }
        });
    }

    private void downloadDone(final HttpCallback.DownloadCallback callback, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }

    /** Sends a patch report (form fields); the answer is not read. */
    public void report(AppInfo appInfo, Map<String, String> fields) {
        Map<String, String> params = appParams(appInfo);
        params.putAll(fields);
        Map<String, String> signed = sign("report", params);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        client.newCall(new Request.Builder().url(GATEWAY + SERVICE + "/1.0.0/report").post(form.build()).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        response.close();
                    }
                });
    }

    private static Map<String, String> appParams(AppInfo appInfo) {
        Map<String, String> params = new HashMap<>();
        put(params, "app_key", appInfo.getAppKey());
        put(params, "bundle_id", appInfo.getPackageName());
        put(params, "app_version", appInfo.getVersionName());
        put(params, "device_model", appInfo.getDeviceModel());
        put(params, "channel", appInfo.getChannel());
        put(params, "system_version", appInfo.getSystemVersion());
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    private String signedUrl(String method, Map<String, String> params) {
        HttpUrl.Builder url = HttpUrl.parse(GATEWAY + SERVICE + "/1.0.0/" + method).newBuilder();
        for (Map.Entry<String, String> entry : sign(method, params).entrySet()) {
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return url.build().toString();
    }

    private Map<String, String> sign(String method, Map<String, String> params) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Map<String, String> signed = new HashMap<>(params);
        signed.put("app_id", appId);
        signed.put("method", SERVICE + "." + method);
        signed.put("timestamp", format.format(new Date()));
        signed.put("format", "json");
        signed.put("sign_method", "md5");
        signed.put("v", "1.0");
        signed.put("sign", api.ApiSigner.sign(signed, appSecret));
        return signed;
    }
}
