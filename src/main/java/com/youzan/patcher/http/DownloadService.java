/*
 * Runs one remote patch download per process. onStartCommand raises a static flag, sets patchDir
 * and builds a Downloader. The intent extras decide whether it fetches a given URL directly or
 * first requests a signed patch URL. Downloader answers through the Listener methods, and a
 * downloaded file is handed to CachedPatch. Every outcome, including a failed Downloader setup,
 * ends in quitService.
 */
package com.youzan.patcher.http;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.youzan.patcher.cache.CachedPatch;

import java.io.File;

/**
 * 服务远程补丁下载服务
 */
public final class DownloadService extends Service implements Downloader.Listener {
    /**
     * Set once a download starts and never reset here, so later start commands are ignored until
     * quitService ends the process and clears this static.
     */
    private static volatile boolean downloading = false;

    private String patchDir;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("APP-PATCHER", "DownloadService is being called");
        if (intent != null && !downloading) {
            Log.i("APP-PATCHER", "DownloadService start download");
            downloading = true;
            patchDir = getDir("patch", Context.MODE_PRIVATE).getPath();
            startDownload(intent);
        }
        // Asks Android to restart the service with the same intent if the process is killed before
        // it stops itself.
        return START_REDELIVER_INTENT;
    }

    private void startDownload(@NonNull Intent intent) {
        final String clientId = intent.getStringExtra("AppClient");
        final String appId = intent.getStringExtra("AppId");
        final String appSecret = intent.getStringExtra("AppSecret");
        final String patchKey = intent.getStringExtra("PatchKey");
        final String url = intent.getStringExtra("url");

        Downloader downloader = createDownloader();
        if (downloader != null) {
            // The plain URL path is taken only when url is non-empty and appId, appSecret and
            // patchKey are all empty; with url and appId both set, the signed request runs
            // instead.
            if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(appId) && TextUtils.isEmpty(appSecret) && TextUtils.isEmpty(patchKey)) {
                startUrlDownload(downloader, url);
            } else {
                startSignedDownload(downloader, clientId, appId, appSecret, patchKey);
            }
        } else {
            PatchUtils.quitService(this);
        }
    }

    private void startUrlDownload(@NonNull Downloader downloader, String url) {
        downloader.downloadFile(url, downloader.getFilePath());
    }

    private void startSignedDownload(@NonNull Downloader downloader, String clientId, String appId, String appSecret, String patchKey) {
        downloader.requestPatch(clientId, appId, appSecret, patchKey);
    }

    @Nullable
    private Downloader createDownloader() {
        Downloader downloader = null;
        try {
            downloader = new Downloader(this, patchDir);
        } catch (Throwable throwable) {
            Log.e("APP-PATCHER", "Downloader.init", throwable);
        }
        if (downloader != null) {
            downloader.setListener(this);
        }
        return downloader;
    }

    @Override
    public void onDownloaded(File file) {
        CachedPatch cached = new CachedPatch(this, patchDir);
        cached.loadCachedPatch(this, file);
        // 关闭当前进程和服务
        PatchUtils.quitService(this);
    }

    @Override
    public void onError(Throwable throwable) {
        // parseResponseUrl throws IllegalStateException when the patch request fails or lacks a
        // response object, and a failed save reports one too, so all of these are logged as no new
        // patch without a stack trace.
        if (throwable instanceof IllegalStateException) {
            Log.i("APP-PATCHER", "New patch is not exist");
        } else {
            Log.i("APP-PATCHER", "onError", throwable);
        }
        PatchUtils.quitService(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
