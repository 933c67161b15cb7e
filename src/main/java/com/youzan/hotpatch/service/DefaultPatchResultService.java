package com.youzan.hotpatch.service;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.youzan.hotpatch.TinkerManager;

/**
 * Receives the merge result in the app's main process and hands it to the TinkerManager; in debug
 * mode the result is also shown as a toast.
 */
public class DefaultPatchResultService extends DefaultTinkerResultService {

    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    @Override
    public void onPatchResult(final PatchResult result) {
        if (result == null) {
            return;
        }
        if (TinkerManager.getInstance() != null) {
            String message = result.e != null ? String.valueOf(result.e.getMessage()) : "cost " + result.costTime + " ms";
            TinkerManager.getInstance().onPatchResult(result.isSuccess, result.isSuccess ? 0 : -1, message);
        }
        if (debug) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), result.isSuccess ? "patch merged" : "patch failed",
                            Toast.LENGTH_LONG).show();
                }
            });
        }
        super.onPatchResult(result);
    }
}
