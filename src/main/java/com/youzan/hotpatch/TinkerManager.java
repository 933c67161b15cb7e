/*
 * Central patch coordinator: the constructor collects app and device details into AppInfo,
 * prepares the patch directory and creates the HTTP client, fetch worker and reporter. fetchPatch
 * checks the process, Tinker state, ignored channels and any debug patch before starting the
 * worker. The worker's callback moves patchState between 0 idle, 1 requesting and 2 downloaded,
 * records progress in PatchPreferences and reports each stage. A downloaded file goes to
 * TinkerInstaller; onPatchResult and onLoadResult then record the merged and loaded patch that
 * later requests compare against. Builder.build must run first, since it sets the static instance
 * that other code reads.
 */
package com.youzan.hotpatch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.youzan.hotpatch.debug.DebugHelper;
import com.youzan.hotpatch.listener.DefaultPatchListener;
import com.youzan.hotpatch.listener.DefaultPatchRequestCallback;
import com.youzan.hotpatch.model.AppInfo;
import com.youzan.hotpatch.model.PatchInfo;
import com.youzan.hotpatch.report.Reporter;
import com.youzan.hotpatch.service.DefaultPatchResultService;
import com.youzan.hotpatch.util.DeviceUtil;
import com.youzan.hotpatch.util.PatchEnv;
import com.youzan.hotpatch.util.PatchPreferences;
import com.youzan.hotpatch.util.ProcessUtil;
import com.youzan.hotpatch.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TinkerManager {
    /**
     * Set only by Builder.build, so it is null before the first build and each later build
     * replaces it.
     */
    private static TinkerManager instance;

    private ApplicationLike applicationLike;
    private AppInfo patchInfo;
    private Context context;
    private PatchClient config;
    /**
     * The same map object is handed to the worker, so a later put from setChannel is seen by every
     * following request.
     */
    private Map<String, String> tags;
    private String patchPath;
    private boolean waitForScreenOff;

    // 0：空闲，1：正在请求补丁信息，2：补丁已下载
    private int patchState;
    private List<String> ignoredChannels;
    private Reporter reporter;

    private DebugHelper debugHelper;
    private PatchFetchWorker patchWorker;
    private RollbackListener rollbackListener;
    private PatchResultListener resultListener;

    public static class Builder {
        private Context context;
        private String appId;
        private String appSecret;
        private String appKey;
        private String deviceModel;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public TinkerManager build() {
            // appId and appSecret are only checked for null, while appKey must also be non-empty;
            // deviceModel is optional.
            if (null == this.appId) {
                throw new RuntimeException("appId can not be null");
            }
            if (null == this.appSecret) {
                throw new RuntimeException("appSecret can not be null");
            }
            if (null == this.context) {
                throw new RuntimeException("context can not be null");
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new RuntimeException("appKey can not be null");
            }
            TinkerManager manager = new TinkerManager(context, this.appId, this.appSecret, this.appKey, this.deviceModel);
            instance = manager;
            return manager;
        }
    }

    /**
     * Order matters: PatchEnv and PatchPreferences are set up first, AppInfo is complete before
     * fillTags copies it into tags, and tags, config and patchPath all exist before initWorker
     * passes them to the worker.
     */
    private TinkerManager(Context context, String appId, String appSecret, String appKey, String deviceId) {
        this.patchState = 0;
        // 初始化PatchEnv
        PatchEnv.init(context);
        this.context = context;
        ignoredChannels = new ArrayList<>();
        PatchPreferences.init(context);
        patchInfo = new AppInfo();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            patchInfo.setVersionName(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Without package info the version name falls back to "0.0.0", which then also names
            // the patch directory.
            patchInfo.setVersionName("0.0.0");
        }
        patchInfo.setAppKey(appKey);
        patchInfo.setPackageName(context.getPackageName());
        String deviceModel = DeviceUtil.getDeviceInfo(context).toString();
        // An empty deviceId from the caller selects the DeviceUtil description instead.
        if (TextUtils.isEmpty(deviceId)) {
            patchInfo.setDeviceModel(deviceModel);
        } else {
            patchInfo.setDeviceModel(deviceId);
        }
        fillTags(patchInfo);
        this.config = new PatchClient(appId, appSecret);
        String patchRoot = context.getFilesDir().getPath() + "/patch";
        // Patches are kept per app version, e.g. version name 2.1.0 gives filesDir/patch/2.1.0.
        this.patchPath = patchRoot + "/" + patchInfo.getVersionName();
        File patchDir = new File(patchRoot);
        if (patchDir.exists()) {
            File files[] = patchDir.listFiles();
            for (File file : files) {
                // A delete is attempted on every entry under the patch root not named after the
                // current version name, clearing patches downloaded by earlier app versions.
                if (!TextUtils.equals(file.getName(), patchInfo.getVersionName())) {
                    file.delete();
                }
            }
        }
        //初始化调试工具类
        debugHelper = new DebugHelper(context);
        //初始化请求工具类
        initWorker();
        reporter = new Reporter(context, patchInfo, config);
    }

    public static TinkerManager getInstance() {
        return instance;
    }

    private void initWorker() {
        patchWorker = new PatchFetchWorker(patchInfo, tags, config, patchPath, new PatchFetchWorker.WorkerCallback() {

            @Override
            public boolean shouldRequest() {
                //先判断进程是否正确，再判断是否有其他的补丁操作正在进行
                if (!ShareTinkerInternals.isInMainProcess(context)) {
                    return false;
                }
                // The check and set from 0 to 1 keep a single request in flight; states 1 and 2
                // refuse.
                if (patchState == 0) {
                    patchState = 1;
                    return true;
                }
                return false;
            }

            @Override
            public void onNoNewPatch() {
                patchState = 0;
                PatchStateController.getInstance().onNoNewPatch();
                TinkerLog.i("TinkerManager", "no new patch");
            }

            @Override
            public void onRollback() {
                // Besides invalidating the loaded patch and deleting the version's patch path,
                // merged id and version are reset to 0, so shouldLoadPatch no longer treats an
                // earlier merged version as already applied.
                patchState = 0;
                rollback();
                deletePatchFile();
                PatchPreferences.getInstance().saveMergedPatch(0, 0, patchInfo.getVersionName());
                TinkerLog.i("TinkerManager", "rollback patch");
                PatchStateController.getInstance().onRollback();
            }

            @Override
            public void onRequestError(String msg) {
                patchState = 0;
                TinkerLog.e("TinkerManager", "request PatchInfo error。 " + msg);
                PatchStateController.getInstance().onRequestError();
            }

            @Override
            public void onError(PatchInfo info, int errorCode, String errorMsg) {
                patchState = 0;
                TinkerLog.e("TinkerManager", "download patch error" + errorMsg);
                // A download failure is reported with the patch's id and version, and the state
                // returns to idle so the next scheduled round may request again.
                reporter.reportPatch(info.getPatchId(), 1, false, errorCode, errorMsg, info.getPatchVersion());
                PatchStateController.getInstance().onDownloadError();
            }

            @Override
            public void onDownloaded(PatchInfo info, String path) {
                TinkerLog.i("TinkerManager", "download patch success");
                reporter.reportPatch(info.getPatchId(), 1, true, -1000001, "Success", info.getPatchVersion());
                PatchStateController.getInstance().onDownloaded();
                // State 2 is cleared only by onPatchResult, so while a downloaded patch waits for
                // its merge result, shouldRequest refuses every scheduled round.
                patchState = 2;
                // Saved as the downloaded patch so onPatchResult can read the id and version back
                // once Tinker reports the merge.
                PatchPreferences.getInstance().saveDownloadedPatch(info.getPatchId(), info.getPatchVersion(), patchInfo.getVersionName());
                com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(context, path);
            }

            @Override
            public void onIgnored() {
                patchState = 0;
                // An ignored patch is reported to the state controller as a successfully finished
                // flow.
                PatchStateController.getInstance().onFinished(true);
            }
        });
    }

    /**
     * Captures channel, device model and system version at construction; only the channel entry is
     * refreshed later, through setChannel.
     */
    private void fillTags(AppInfo info) {
        //配置标签
        tags = new HashMap<>();
        tags.put("channel", info.getChannel());
        tags.put("deviceModel", info.getDeviceModel());
        tags.put("systemVersion", info.getSystemVersion());
    }

    /**
     * 保存ApplicationLike，tinker未安装时进行安装
     */
    public TinkerManager install(ApplicationLike applicationLike) {
        // The delegate is stored each time, but Tinker is installed only if no earlier install
        // happened, with this package's listener, request callback and result service.
        this.applicationLike = applicationLike;
        if (!com.tencent.tinker.lib.tinker.Tinker.isTinkerInstalled()) {
            com.tencent.tinker.lib.tinker.TinkerInstaller.install(applicationLike, new DefaultPatchListener(context), new DefaultPatchRequestCallback(context),
                    new com.tencent.tinker.lib.listener.DefaultPatchListener(context), DefaultPatchResultService.class,
                    new com.tencent.tinker.lib.patch.UpgradePatch());
        }
        return this;
    }

    public TinkerManager setDebug(boolean isDebug) {
        DefaultPatchResultService.setDebug(isDebug);
        return this;
    }

    /**
     * 回滚补丁时等待熄屏后清理补丁并杀死所有进程
     */
    public TinkerManager setWaitForScreenOff(boolean waitForScreenOff) {
        // Only affects rollback, which then also kills all processes once the screen turns off.
        this.waitForScreenOff = waitForScreenOff;
        return this;
    }

    /**
     * 加载本地补丁
     *
     * @param path     补丁路径
     * @param listener 回调
     */
    public void loadDebugPatch(String path, TinkerLog.TinkerLogImp listener) {
        debugHelper.loadDebugPatch(path, listener);
    }

    /**
     * 重置Debug环境
     */
    public void resetDebug() {
        debugHelper.reset();
        // Resetting debug also cleans the applied Tinker patch.
        cleanPatch();
    }

    /**
     * 开始获取补丁
     */
    @MainThread
    public TinkerManager fetchPatch(boolean canForce) {
        // When any check fails, the state controller is not touched and the worker is not started.
        if (!canFetchPatch()) {
            return this;
        }
        PatchStateController.getInstance().setForce(canForce);
        PatchStateController.getInstance().onFetchStart();
        patchWorker.start();
        return this;
    }

    /**
     * 是否可以进行补丁操作
     */
    private boolean canFetchPatch() {
        // Fetching requires, in order: the main process, Tinker enabled both in memory and in its
        // shared preferences, a channel not on the ignore list, and no debug patch.
        if (!ShareTinkerInternals.isInMainProcess(context)) {
            TinkerLog.i("TinkerManager", "do not fetch patch, is not main porcess");
            return false;
        }
        com.tencent.tinker.lib.tinker.Tinker tinker = com.tencent.tinker.lib.tinker.Tinker.with(context);
        if (!tinker.isTinkerEnabled() || !ShareTinkerInternals.isTinkerEnableWithSharedPreferences(context)) {
            TinkerLog.i("TinkerManager", "do not fetch patch, tinker is disable");
            return false;
        }
        // An empty channel is never ignored, so ignoreChannel only blocks fetching when setChannel
        // set a matching channel first.
        if (!TextUtils.isEmpty(patchInfo.getChannel()) && ignoredChannels.contains(patchInfo.getChannel())) {
            TinkerLog.i("TinkerManager", String.format("do not fetch patch,channel %s is ignored", patchInfo.getChannel()));
            return false;
        }
        if (debugHelper.isDebugPatchExist()) {
            TinkerLog.i("TinkerManager", "do not fetch patch,Debug补丁存在");
            return false;
        }

        return true;
    }

    /**
     * The load result's current version string is what PatchFetchWorker compares with the server
     * MD5; null when Tinker has no load result.
     */
    public String getCurrentPatchMd5() {
        com.tencent.tinker.lib.tinker.TinkerLoadResult loadResult = com.tencent.tinker.lib.tinker.Tinker.with(context).getTinkerLoadResultIfPresent();
        if (null == loadResult) {
            return null;
        }
        return loadResult.currentVersion;
    }

    /**
     * 设置渠道来源
     *
     * @param channel 渠道号
     */
    public void setChannel(String channel) {
        patchInfo.setChannel(channel);
        tags.put("channel", channel);
    }

    /**
     * 需要忽略补丁的渠道
     *
     * @param channel 渠道号
     */
    public void ignoreChannel(String channel) {
        ignoredChannels.add(channel);
    }

    public TinkerManager cleanPatch() {
        com.tencent.tinker.lib.tinker.Tinker.with(context).cleanPatch();
        return this;
    }

    public void clearMergedPatch() {
        // Zeroing the merged record lets shouldLoadPatch accept any remote version above the
        // loaded one again.
        PatchPreferences.getInstance().saveMergedPatch(0, 0, patchInfo.getVersionName());
    }

    private void rollback() {
        com.tencent.tinker.lib.tinker.Tinker tinker = com.tencent.tinker.lib.tinker.Tinker.with(context);
        // Without a loaded patch there is nothing to invalidate, so neither the listener nor the
        // screen-off waiter is involved.
        if (!tinker.isTinkerLoaded()) {
            TinkerLog.w("Tinker.PatchRequestCallback", "TinkerPatchRequestCallback: onPatchRollback, tinker is not loaded, just return");
            return;
        }
        if (rollbackListener != null) {
            rollbackListener.onRollback();
        }
        // The screen-off wait only schedules the process kill; the patch info below is rewritten
        // right away either way.
        if (waitForScreenOff) {
            TinkerLog.i("Tinker.PatchRequestCallback", "tinker wait screen to clean patch and kill all process");
            new ScreenUtil.ScreenOffWaiter(context, new ScreenUtil.ScreenOffWaiter.Callback() {

                @Override
                public void onScreenOff() {
                    ProcessUtil.killAllProcesses(context);
                }
            });
        }
        // The loaded version directory is kept as the old version in the rewritten info.
        String patchVersionDirectory = tinker.getTinkerLoadResultIfPresent().currentVersion;
        // 用全零的新版本信息覆盖补丁信息，使当前补丁失效
        SharePatchInfo info = new SharePatchInfo(patchVersionDirectory, "00000000000000000000000000000000", false, false, Build.FINGERPRINT, "odex");
        SharePatchInfo.rewritePatchInfoFileWithLock(tinker.getPatchInfoFile(), info, tinker.getPatchInfoLockFile());
    }

    private boolean deletePatchFile() {
        return new File(patchPath).delete();
    }

    public void onPatchResult(boolean isSuccess, int code, String message) {
        TinkerLog.i("TinkerManager", "onPatchResult: isSuccess = " + isSuccess + ", code = " + code + ", message = " + message);
        // Outside the main process the result is neither recorded nor reported, but the state
        // still goes back to idle.
        if (!ShareTinkerInternals.isInMainProcess(context)) {
            TinkerLog.i("TinkerManager", "非主进程，不进行处理");
            patchState = 0;
            return;
        }
        // A debug patch routes the result to the debug helper and skips reporting and preference
        // updates.
        if (debugHelper != null && debugHelper.isDebugPatchExist()) {
            debugHelper.onPatchResult(isSuccess, message);
            patchState = 0;
            return;
        }
        // These are the values saved in onDownloaded before the patch was handed to
        // TinkerInstaller.
        int patchId = PatchPreferences.getInstance().getDownloadedPatchId();
        int patchVersion = PatchPreferences.getInstance().getDownloadedPatchVersion();
        if (isSuccess) {
            reporter.reportPatch(patchId, 2, true, code, "Success", patchVersion);
            // Only a successful merge becomes the merged record that shouldLoadPatch and
            // onLoadResult read.
            PatchPreferences.getInstance().saveMergedPatch(patchId, patchVersion, patchInfo.getVersionName());
        } else {
            reporter.reportPatch(patchId, 2, false, code, message, patchVersion);
        }
        patchState = 0;
        PatchStateController.getInstance().onFinished(isSuccess);
        if (resultListener != null) {
            resultListener.onResult(isSuccess);
        }
    }

    /**
     * Records which patch is actually loaded; that loaded version is what PatchFetchWorker sends
     * and compares on the next request. Example: merged id 12 and version 4 with a successful load
     * saves loaded 12 and 4, so a server offering version 4 is then seen as no new patch.
     */
    public void onLoadResult(boolean isSuccess, int code, String message) {
        TinkerLog.i("TinkerManager", "onLoadResult: isSuccess = " + isSuccess + ", code = " + code + ", message = " + message);
        if (!ShareTinkerInternals.isInMainProcess(context)) {
            TinkerLog.i("TinkerManager", "子进程，不进行上报");
            return;
        }
        if (debugHelper != null && debugHelper.isDebugPatchExist()) {
            debugHelper.onLoadResult(isSuccess, message);
            return;
        }
        int patchId = PatchPreferences.getInstance().getMergedPatchId();
        int patchVersion = PatchPreferences.getInstance().getMergedPatchVersion();
        String patchPath = PatchPreferences.getInstance().getPatchPath();
        // With no merged patch on record, loaded is reset to 0 and nothing is reported.
        if (patchId == 0 || patchVersion == 0) {
            PatchPreferences.getInstance().saveLoadedPatch(0, 0, patchInfo.getVersionName());
            return;
        }
        if (isSuccess) {
            PatchPreferences.getInstance().saveLoadedPatch(patchId, patchVersion, patchInfo.getVersionName());
            reporter.reportLoad(patchId, 3, true, -1000001, "Success", patchVersion, patchPath);
        } else {
            // A failed load clears the loaded record, so the next request sends version 0.
            PatchPreferences.getInstance().saveLoadedPatch(0, 0, patchInfo.getVersionName());
            reporter.reportLoad(patchId, 3, false, code, message, patchVersion, patchPath);
        }
    }
}
