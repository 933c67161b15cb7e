package com.youzan.hotpatch;

import com.tencent.tinker.lib.util.TinkerLog;
import com.youzan.hotpatch.util.PatchEnv;
import com.youzan.hotpatch.util.ProcessUtil;

/**
 * Follows one patch fetch from start to end. With force set, a downloaded patch that merges
 * successfully is put into use at once by ending the app's processes (the next start loads it).
 */
public class PatchStateController {

    public static final int STATE_IDLE = 0;
    public static final int STATE_FETCHING = 1;
    public static final int STATE_DOWNLOADED = 2;

    private static final PatchStateController INSTANCE = new PatchStateController();

    private boolean force;
    private int state = STATE_IDLE;

    public static PatchStateController getInstance() {
        return INSTANCE;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public int getState() {
        return state;
    }

    public void onFetchStart() {
        state = STATE_FETCHING;
    }

    public void onNoNewPatch() {
        state = STATE_IDLE;
    }

    public void onRollback() {
        state = STATE_IDLE;
    }

    public void onRequestError() {
        state = STATE_IDLE;
    }

    public void onDownloadError() {
        state = STATE_IDLE;
    }

    public void onDownloaded() {
        state = STATE_DOWNLOADED;
    }

    public void onFinished(boolean success) {
        boolean merged = state == STATE_DOWNLOADED;
        state = STATE_IDLE;
        if (success && merged && force && PatchEnv.getContext() != null) {
            TinkerLog.i("PatchStateController", "patch ready, restarting to load it");
            ProcessUtil.killAllProcesses(PatchEnv.getContext());
        }
    }
}
