/*
 * Passes a patch config between processes by broadcast. sendSync packs the config under
 * SYNC_CONTENT with the sync action. onReceive unpacks it, saves its path, md5 and version code to
 * the local PatchConfig, then calls ProcessUtils.restartApp. A config is dropped unless it is a
 * PatchConfig.Config with a non-empty path whose file passes CachedPatch.verifySignature.
 */
package com.youzan.patcher.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.youzan.patcher.PatchConfig;
import com.youzan.patcher.cache.CachedPatch;

import java.io.File;

public final class SyncReceiver extends BroadcastReceiver {

    public static void sendSync(Context context, PatchConfig.Config config) {
        Intent data = new Intent();
        Bundle extras = new Bundle();
        extras.putParcelable("SYNC_CONTENT", config);
        data.putExtras(extras);
        data.setAction("com.youzan.patcher.PATCH_SP_SYNC_RECEIVED");
        context.sendBroadcast(data);
        Log.i("YZ-PATCHER", "Send patch sync broadcast");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PatchConfig.Config config = readSyncConfig(context, intent);
        // An invalid or unverified broadcast returns here, so nothing is saved and no restart
        // happens.
        if (config == null) {
            return;
        }
        new PatchConfig(context).savePatch(config.path, config.md5, config.versionCode);
        ProcessUtils.restartApp(context);
        Log.i("YZ-PATCHER", "Receive valid patch sync broadcast");
    }

    private PatchConfig.Config readSyncConfig(Context context, Intent intent) {
        Parcelable parcel = intent.getParcelableExtra("SYNC_CONTENT");
        // A missing SYNC_TYPE reads as 0, which keeps the sender's md5 and version code. sendSync
        // never sets this extra.
        int syncType = intent.getIntExtra("SYNC_TYPE", 0);
        if (!(parcel instanceof PatchConfig.Config)) {
            return null;
        }
        PatchConfig.Config config = (PatchConfig.Config) parcel;
        if (TextUtils.isEmpty(config.path)) {
            return null;
        }
        File file = new File(config.path);
        if (!CachedPatch.verifySignature(context, file)) {
            return null;
        }
        // non-default sync type: recompute the md5 & version code
        if (syncType != 0) {
            config.md5 = CachedPatch.computeMd5(file);
            config.versionCode = CachedPatch.getVersionCode(context);
        }
        return config;
    }

}
