package com.youzan.hotpatch.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Applies a local (debug) patch file. While a debug patch is set, the server fetch is skipped and
 * merge/load results go to the given logger instead of the patch server.
 */
public class DebugHelper {

    private static final String PREFS = "hotpatch_debug";
    private static final String KEY_PATH = "debug_patch_path";

    private final Context context;
    private final SharedPreferences prefs;
    private TinkerLog.TinkerLogImp logger;
    private TinkerLog.TinkerLogImp previousLogImp;

    public DebugHelper(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Merges the patch file at path; Tinker's log also goes to listener. */
    public void loadDebugPatch(String path, TinkerLog.TinkerLogImp listener) {
        prefs.edit().putString(KEY_PATH, path).apply();
        logger = listener;
        if (listener != null) {
            if (previousLogImp == null) {
                previousLogImp = TinkerLog.getImpl();
            }
            TinkerLog.setTinkerLogImp(new DelegatingTinkerLogger(listener));
        }
        TinkerInstaller.onReceiveUpgradePatch(context, path);
    }

    public void reset() {
        prefs.edit().remove(KEY_PATH).apply();
        logger = null;
        if (previousLogImp != null) {
            TinkerLog.setTinkerLogImp(previousLogImp);
            previousLogImp = null;
        }
    }

    public boolean isDebugPatchExist() {
        return prefs.getString(KEY_PATH, null) != null;
    }

    public void onPatchResult(boolean success, String message) {
        log("debug patch merge " + (success ? "succeeded" : "failed") + ": " + message);
    }

    public void onLoadResult(boolean success, String message) {
        log("debug patch load " + (success ? "succeeded" : "failed") + ": " + message);
    }

    private void log(String message) {
        if (logger != null) {
            logger.i("DebugHelper", message);
        } else {
            TinkerLog.i("DebugHelper", message);
        }
    }
}
