/*
 * Static helpers for the patch download. They derive the patch name from the package name, build
 * the signed file URL and the signed API request that carries it, and read the download URL from
 * the JSON reply. They also save the response body to disk, prepare directories and end the
 * service's process. Downloader calls the URL and response helpers in that order.
 */
package com.youzan.patcher.http;

import android.app.Service;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedHashMap;

import okhttp3.Response;

import org.json.JSONObject;

import api.ApiMethods;
import api.ApiSigner;
import api.Signer;

/**
 * 远程补丁更新工具方法
 */
final class PatchUtils {


    /**
     * 未签名前文件名
     * @param context 上下文
     * @return 应用名
     */
    public static String getAppName(Context context) {
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            // Takes the last dot-separated segment, so com.example.shop gives shop; an empty
            // package name gives null, which Downloader rejects.
            String[] parts = packageName.split("\\.");
            return parts[parts.length - 1];
        }
        return null;
    }

    public static long getExpireTime(long seconds) {
        // Current Unix time in whole seconds plus the offset; at 1,000,000 seconds with 600 it
        // returns 1,000,600.
        return (new Date().getTime() / 1000) + seconds;
    }

    /**
     * 拼接七牛上文件的URL<br/>
     * 1.截到七牛请求头<br/>
     * 2.获取过期时间<br/>
     * 3.签名后的url<br/>
     * @param patchKey 签名用的 key
     * @param fileName 补丁文件名
     * @return 带过期时间和 token 的 url
     */
    public static String buildSignedUrl(String patchKey, String fileName) {
        String downloadUrl = "https://patch-cdn.example/" + fileName + "?e=" + String.valueOf(getExpireTime(600L));
        // The token is computed over the full URL including its e expiry, 600 seconds ahead, and
        // is appended afterwards so it is not itself signed.
        return downloadUrl + "&token=" + Signer.sign(downloadUrl, patchKey);
    }

    public static String buildPatchRequestUrl(String patchUrl, String clientId, String appId, String appSecret, int appVersion) {
        // LinkedHashMap keeps insertion order, so the parameters reach ApiSigner.signUrl in the
        // order they are put.
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>(12);
        requestParams.put("app_id", appId);
        requestParams.put("client", clientId);
        requestParams.put("version", String.valueOf(appVersion));
        requestParams.put("type", "android");
        requestParams.put("url", patchUrl);
        requestParams.put("method", "kdt.utility.patch.get");

        return ApiSigner.signUrl(ApiMethods.resolve("kdt.utility.patch.get"), requestParams, appId, appSecret);
    }

    public static String parseResponseUrl(Response response) throws Exception {
        if (response.isSuccessful()) {
            try {
                String content = response.body().string();
                JSONObject json = new JSONObject(content);
                JSONObject inner = json.optJSONObject("response");
                if (inner != null) {
                    // A missing response object or a parse failure falls through to the
                    // IllegalStateException below, carrying the HTTP message.
                    return inner.optString("url");
                }
            } catch (Exception e) {
                Log.e("APP-PATCHER", "parseJSONUrl");
            }
        } else {
            // On a failed status only the body is closed; on success string() above consumes it.
            response.body().close();
        }
        throw new IllegalStateException(response.message());
    }

    public static File saveResponseToFile(Response response, String filePath) throws Exception {
        if (response.isSuccessful()) {
            File patchFile = new File(filePath);
            byte[] buf = new byte[2048];
            InputStream is = null;
            FileOutputStream output = null;
            try {
                is = response.body().byteStream();
                output = new FileOutputStream(patchFile);
                int len;
                while ((len = is.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }
                output.flush();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {}
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {}
                }
            }
            return patchFile;
        }

        response.body().close();
        return null;
    }

    public static boolean ensureDirectory(File file) {
        // A plain file at the path is deleted first; the result is false only when that delete or
        // mkdirs fails.
        return (!file.isFile() || file.delete()) && (file.exists() || file.mkdirs());
    }

    public static void quitService(Service service) {
        Log.i("APP-PATCHER", "Quit app patch download service");
        service.stopSelf();
        // Ends the whole process, so anything else running in it stops too and static state such
        // as the download flag is cleared.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
