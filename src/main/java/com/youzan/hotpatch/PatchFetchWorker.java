/*
 * Polls the server for patch metadata on the main looper, decides whether to skip, roll back or
 * download, and reports outcomes through WorkerCallback. start posts FetchTask, which runs one
 * request round and re-posts itself every intervalHours. A round asks the callback for permission,
 * then compares the server answer with the loaded patch's MD5 and with the loaded and merged
 * versions kept in PatchPreferences. A download goes to a temporary file that is MD5-checked and
 * renamed before onDownloaded.
 */
package com.youzan.hotpatch;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.youzan.hotpatch.exception.HttpException;
import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.http.HttpCallback;
import com.youzan.hotpatch.model.AppInfo;
import com.youzan.hotpatch.model.PatchInfo;
import com.youzan.hotpatch.util.HeaderBuilder;
import com.youzan.hotpatch.util.PatchPreferences;

import java.io.File;
import java.util.Map;

/**
 * 补丁获取工具类，可以根据控制信息定时获取补丁
 */
public class PatchFetchWorker {
    private Handler handler;
    private FetchTask worker;
    private PatchClient client;
    private AppInfo patchModel;
    private Map<String, String> headers;
    private String patchDir;
    private WorkerCallback callback;

    private boolean running;
    private int intervalHours = 3;

    public PatchFetchWorker(AppInfo appInfo, Map<String, String> headers,
                            PatchClient client, @NonNull String patchDir,
                            @NonNull WorkerCallback callback) {
        this.patchModel = appInfo;
        this.headers = headers;
        this.client = client;
        this.callback = callback;
        this.patchDir = patchDir;
        this.handler = new Handler(Looper.getMainLooper());
        this.worker = new FetchTask();
    }

    public void start() {
        // A second start drops the pending delayed run and posts one now, so a fetch happens
        // immediately and the 3-hour cycle restarts from this point.
        if (running) {
            handler.removeCallbacks(worker);
            handler.post(worker);
        } else {
            running = true;
            handler.post(worker);
        }
    }

    private void requestPatchInfo() {
        // When the callback refuses, this round is skipped silently; FetchTask still schedules the
        // next one.
        if (!callback.shouldRequest()) {
            return;
        }
        final int version = PatchPreferences.getInstance().getLoadedPatchVersion();
        client.requestPatchInfo(patchModel, version, HeaderBuilder.build(headers), new HttpCallback.ResponseCallback<CommonResponse<PatchInfo>>() {
            @Override
            public <M> void onSuccess(M model) {
                if (model != null) {
                    handlePatchInfo((PatchInfo) model);
                } else {
                    TinkerLog.i("GetPatchWorker", "client version is not found");
                    callback.onRequestError("patch info is null");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (error instanceof HttpException) {
                    // HTTP 400 is read as "no patch for this app", not as a failure; any other
                    // error, including non-HTTP ones, goes to onRequestError.
                    if (((HttpException) error).errorResponse.code == 400) {//没有补丁
                        callback.onNoNewPatch();
                        return;
                    }
                }
                callback.onRequestError(error.getMessage());
            }
        });
    }

    /**
     * 处理从服务器取回的补丁信息
     */
    private void handlePatchInfo(PatchInfo info) {
        // A matching MD5 means the server offers the patch already loaded; with no loaded patch,
        // every answer counts as new.
        if (!isNewPatch(info)) {//不是新补丁
            callback.onNoNewPatch();
            return;
        }
        int version = PatchPreferences.getInstance().getLoadedPatchVersion();
        Integer patchId = info.getPatchId();
        // patchId 0 while a patch is loaded asks for rollback, e.g. loaded version 5 and patchId
        // 0; with nothing loaded (version 0) it falls through to the version checks.
        if (patchId != null && patchId == 0 && version != 0) {
            callback.onRollback();
            return;
        }
        Integer patchVersion = info.getPatchVersion();
        if (patchVersion == null) {
            callback.onRequestError("server data error");
            return;
        }
        // Worked cases: loaded 3 and server 3 gives no new patch, loaded 5 and server 3 rolls
        // back, loaded 3 and server 5 goes to shouldLoadPatch for the download decision.
        if (version == patchVersion) {
            //版本没有变化，不需要更新补丁
            callback.onNoNewPatch();
        } else if (version > patchVersion && version != 0) {
            //本地版本比服务器版本高，需要进行回滚操作
            callback.onRollback();
        } else if (shouldLoadPatch(version, patchVersion)) {
            //补丁版本比较新，而且不需要被忽略的时候，才下载补丁
            downloadPatch(info);
        } else {
            callback.onIgnored();
        }
    }

    private boolean isNewPatch(PatchInfo patchInfo) {
        String averageMd5 = patchInfo.getPatchMD5();
        String md5 = TinkerManager.getInstance().getCurrentPatchMd5();
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        return !md5.equals(averageMd5);
    }

    /**
     * Allows a download only when the remote version is above the loaded one and, for the same app
     * version name, above the last merged one. E.g. same name, merged 4, remote 4: the patch was
     * merged before but is not loaded, so the state controller is told the flow finished and the
     * caller reports onIgnored. A different app version name skips the merged check.
     */
    private boolean shouldLoadPatch(int localVersion, int remoteVersion) {
        if (localVersion >= remoteVersion) {
            return false;
        }
        String lastFoundVersion = PatchPreferences.getInstance().getMergedAppVersion();
        int foundVersion = PatchPreferences.getInstance().getMergedPatchVersion();
        if (patchModel.getVersionName().equals(lastFoundVersion)) {
            if (foundVersion < remoteVersion) {
                //新的补丁版本
                return true;
            } else {
                //处理上次找到的不能用的补丁情况，本地没有版本，但是找到过补丁版本
                PatchStateController.getInstance().onFinished(true);
                return false;
            }
        } else {
            //新版本，不进行拦截
            return true;
        }
    }

    private void downloadPatch(final PatchInfo info) {
        if (TextUtils.isEmpty(info.getPatchURL())) {
            TinkerLog.e("GetPatchWorker", "patch url is null");
            callback.onError(info, -1000001, "url is null");
            return;
        }
        File downloadDir = new File(patchDir);
        if (!downloadDir.exists()) {
            boolean result = downloadDir.mkdirs();
            if (!result) {
                callback.onError(info, -1000001, "文件创建失败");
                return;
            }
        }
        final String versionStr = String.valueOf(info.getPatchVersion());
        // Files are named by patch version, e.g. version 7 lives at patchDir/7 and is first
        // downloaded to patchDir/7_tmp.
        final String path = patchDir + "/" + versionStr;
        final String tmpPath = path + "_tmp";
        File file = new File(path);
        if (file.exists()) {
            // A file left from an earlier round is reused when its MD5 matches, skipping the
            // download; otherwise it must be deletable before a fresh download.
            if (verifyMd5(path, info.getPatchMD5())) {
                //文件已经存在，直接进行安装
                callback.onDownloaded(info, path);
                return;
            } else if (!file.delete()) {
                callback.onError(info, -1000001, "文件创建失败");
                return;
            }
        }
        File tmpFile = new File(tmpPath);
        if (tmpFile.exists() && !tmpFile.delete()) {
            callback.onError(info, -1000001, "文件创建失败");
            return;
        }
        client.download(info.getPatchURL(), tmpPath, new HttpCallback.DownloadCallback() {
            @Override
            public void onSuccess() {
                // Only a file whose MD5 matches the server value is moved to the final name, so
                // this method writes the final path only with a checked file.
                if (!verifyMd5(tmpPath, info.getPatchMD5())) {
                    callback.onError(info, -1000001, "local file md5 not match");
                    return;
                }
                new File(tmpPath).renameTo(new File(path));
                callback.onDownloaded(info, path);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onError(info, -1000001, error.getMessage());
            }
        });
    }

    /**
     * False when the MD5 cannot be computed (empty result) or differs, including when the expected
     * value is null.
     */
    private static boolean verifyMd5(String filePath, String md5s) {
        String localMd5 = SharePatchFileUtil.getMD5(new File(filePath));
        return !TextUtils.isEmpty(localMd5) && localMd5.equals(md5s);
    }

    private class FetchTask implements Runnable {
        @Override
        public void run() {
            requestPatchInfo();
            // Rescheduled after every run whatever the outcome, 3 * 3600 * 1000 = 10,800,000 ms
            // with the default; once started, polling does not stop, and start only resets its
            // timing.
            handler.postDelayed(worker, intervalHours * 3600 * 1000);
        }
    }

    /**
     * Once shouldRequest returns true, each path through a round ends in a call to one of the
     * other methods when the client calls back, which lets the implementer clear its busy state.
     */
    public interface WorkerCallback {
        boolean shouldRequest();

        void onError(PatchInfo info, int errorCode, String errorMsg);

        void onDownloaded(PatchInfo info, String path);

        void onRequestError(String msg);

        void onNoNewPatch();

        void onRollback();

        void onIgnored();
    }
}
