package com.youzan.hotpatch.listener;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.youzan.hotpatch.TinkerManager;

import java.io.File;

/**
 * Tinker's load reporter: passes each load result on to the TinkerManager (code 0 = loaded).
 */
public class DefaultPatchListener extends DefaultLoadReporter {

    public DefaultPatchListener(Context context) {
        super(context);
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        super.onLoadResult(patchDirectory, loadCode, cost);
        if (TinkerManager.getInstance() != null) {
            TinkerManager.getInstance().onLoadResult(loadCode == 0, loadCode, "load code " + loadCode + ", " + cost + " ms");
        }
    }
}
