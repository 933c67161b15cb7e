/*
 * Fetches a patch jar over HTTP in one or two asynchronous steps and reports the result to a
 * single Listener. requestPatch builds a signed file URL and wraps it in a signed API request. The
 * JSON reply yields the real download URL, which downloadFile streams into a fixed file under the
 * patch directory's cache folder. downloadFile can also be called directly with a known URL.
 * Failures from the network, parsing or saving all go through reportError, and callbacks run on
 * OkHttp's background threads.
 */
package com.youzan.patcher.http;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.patcher.cache.CachedPatch;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 远程补丁下载
 */
final class Downloader {

    /**
     * One client serves both requests; its builder passes through HostOverride.apply before it is
     * built.
     */
    private final OkHttpClient client = com.youzan.mobile.remote.HostOverride.apply(new OkHttpClient.Builder()).build();

    private final String appName;
    private final int appVersion;
    private final String fileName;
    private final String filePath;

    private Listener listener;

    public Downloader(Context context, String patchDir) {
        appName = PatchUtils.getAppName(context);
        appVersion = CachedPatch.getVersionCode(context);
        // For package com.example.shop at version code 42 this gives shop42_signed.jar; the same
        // name is signed into the request URL and used for the local file.
        fileName = String.format("%s%d_signed.%s", appName, appVersion, "jar");

        File downloadDir = new File(patchDir, "cache");
        PatchUtils.ensureDirectory(downloadDir);
        filePath = new File(downloadDir, fileName).getAbsolutePath();

        // The cache directory has already been created when this check throws; a negative version
        // code counts as a failed lookup.
        if (TextUtils.isEmpty(appName) || appVersion < 0) {
            throw new IllegalArgumentException("get application info failed");
        }
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    String getFilePath() {
        return filePath;
    }

    void requestPatch(String clientId, String appId, String appSecret, String patchKey) {
        String fileUrl = PatchUtils.buildSignedUrl(patchKey, fileName);
        String patchUrl = PatchUtils.buildPatchRequestUrl(fileUrl, clientId, appId, appSecret, appVersion);
        // The API reply, not patchUrl itself, supplies the URL that is finally downloaded.
        fetchDownloadUrl(patchUrl, filePath);
    }

    private void fetchDownloadUrl(String patchUrl, final String filePath) {
        Request request = new Request.Builder()
                .url(patchUrl)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reportError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String downloadUrl = PatchUtils.parseResponseUrl(response);
                    if (downloadUrl != null) {
                        downloadFile(downloadUrl, filePath);
                    } else {
                        reportError(new IOException("Patch download url is none"));
                    }
                } catch (Exception e) {
                    reportError(e);
                }
            }
        });
    }

    private void reportError(Throwable e) {
        if (listener != null) {
            // A null throwable is replaced so onError never receives null; with no listener set,
            // the error is dropped.
            e = e != null ? e : new Exception("UNKNOWN");
            listener.onError(e);
        }
    }

    void downloadFile(String downloadUrl, final String filePath) {
        Request request = new Request.Builder()
                .url(downloadUrl)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reportError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Overwrites any earlier file at filePath; a non-success HTTP status yields
                    // null, which is reported as an IllegalStateException.
                    File patchFile = PatchUtils.saveResponseToFile(response, filePath);
                    if (patchFile != null) {
                        if (listener != null) {
                            listener.onDownloaded(patchFile);
                        }
                    } else {
                        reportError(new IllegalStateException("Save file failed"));
                    }
                } catch (Exception e) {
                    reportError(e);
                }
            }
        });
    }

    public interface Listener {

        void onDownloaded(File file);

        void onError(Throwable throwable);
    }
}
