/*
 * Decides whether an incoming patch file is new and properly signed, and if so copies it into a
 * "load" subdirectory of the given cache directory. It records the copy's path, MD5 and app
 * version code and sends that record through SyncReceiver. loadCachedPatch is the entry point:
 * isNewPatch compares the file's MD5 with the stored one and the blacklist, then checks the jar
 * signature. applyPatch removes the previously recorded file and its stored info before copying.
 * The static methods pass straight through to PatchUtils.
 */
package com.youzan.patcher.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.youzan.patcher.PatchConfig;
import com.youzan.patcher.process.ProcessUtils;
import com.youzan.patcher.process.SyncReceiver;

import java.io.File;

public final class CachedPatch {
    private final PatchConfig patchConfig;
    /**
     * Absolute path of cacheDir/load, which is prepared in the constructor.
     */
    private final String cacheDir;

    public CachedPatch(Context context, String cacheDir) {
        this.patchConfig = new PatchConfig(context);
        File file = new File(cacheDir, "load");
        // Deletes a plain file named load if one is in the way, and creates the directory if it is
        // absent.
        PatchUtils.prepareDirectory(file);
        this.cacheDir = file.getAbsolutePath();
    }

    public static boolean verifySignature(Context context, File patchFile) {
        return PatchUtils.verifyJarSignature(context, patchFile);
    }

    public static String computeMd5(File patchFile) {
        return PatchUtils.computeFileMd5(patchFile);
    }

    public static int getVersionCode(Context context) {
        return PatchUtils.getVersionCode(context);
    }

    /**
     * A rejected file is deleted here. An accepted one is deleted by applyPatch after a successful
     * copy. ProcessUtils.onNewPatch runs only when the stored new-patch flag is true after
     * applying.
     */
    public void loadCachedPatch(Context context, File patchFile) {
        boolean isNewPatch = isNewPatch(context, patchFile);
        if (isNewPatch) {
            applyPatch(context, patchFile);
            if (patchConfig.hasNewPatch()) {
                ProcessUtils.onNewPatch(context);
            }
        } else if (!patchFile.delete()) {
            Log.w("YZ-PATCHER", "CachedPatch delete failed");
        }
    }

    private void applyPatch(Context context, File patchFile) {
        // An earlier patch is replaced rather than kept: its file is deleted and all its stored
        // info except the blacklist is cleared before the copy.
        String oldPath = patchConfig.getPatchPath();
        if (!TextUtils.isEmpty(oldPath)) {
            File oldFile = new File(oldPath);
            if (oldFile.exists() && !oldFile.delete()) {
                Log.w("YZ-PATCHER", "Old Patch delete failed");
            }
            patchConfig.clearPatchInfo();
        }

        // The copy keeps the source file name, e.g. /x/patch.jar becomes cacheDir/load/patch.jar.
        File dest = new File(cacheDir, patchFile.getName());
        if (PatchUtils.copyFile(patchFile, dest)) {
            PatchConfig.Config patchConfig = new PatchConfig.Config();
            // The MD5 is computed from the copied file, so the stored value describes the file at
            // the recorded path.
            patchConfig.md5 = PatchUtils.computeFileMd5(dest);
            patchConfig.versionCode = PatchUtils.getVersionCode(context);
            patchConfig.path = dest.getAbsolutePath();
            // Writes through a new PatchConfig instance rather than the field; both use the same
            // preferences file.
            new PatchConfig(context).savePatch(patchConfig.path, patchConfig.md5, patchConfig.versionCode);
            SyncReceiver.sendSync(context, patchConfig);
            if (!patchFile.delete()) {
                Log.e("YZ-PATCHER", "cachedPatch copy failed");
            }
        } else {
            Log.e("YZ-PATCHER", "loadPatch copy failed");
        }
    }

    private boolean isNewPatch(Context context, File patchFile) {
        String md5 = patchConfig.getPatchMd5();
        String newMd5 = PatchUtils.computeFileMd5(patchFile);
        // The cheap checks run first. An unreadable file (null MD5), the same MD5 as the stored
        // patch, or a blacklisted MD5 each return false before the jar is opened for signature
        // checking.
        if (newMd5 == null || TextUtils.equals(md5, newMd5) || patchConfig.isBlacklisted(newMd5)) {
            return false;
        }
        if (PatchUtils.verifyJarSignature(context, patchFile)) {
            Log.i("YZ-PATCHER", "Verify jar sign success");
            return true;
        } else {
            Log.w("YZ-PATCHER", "Verify jar sign failed");
        }
        return false;
    }

}
