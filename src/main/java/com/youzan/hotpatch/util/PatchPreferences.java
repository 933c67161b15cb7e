package com.youzan.hotpatch.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the hot-patch module remembers between starts: the patch downloaded last, the patch merged
 * (with the app version it was merged for) and the patch loaded. Ids and versions of 0 mean none.
 */
public class PatchPreferences {

    private static final String NAME = "hotpatch_preferences";
    private static PatchPreferences instance;

    private final SharedPreferences prefs;

    private PatchPreferences(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new PatchPreferences(context);
    }

    public static PatchPreferences getInstance() {
        return instance;
    }

    public void saveDownloadedPatch(int patchId, int patchVersion, String appVersion) {
        prefs.edit().putInt("downloaded_patch_id", patchId)
                .putInt("downloaded_patch_version", patchVersion)
                .putString("downloaded_app_version", appVersion).apply();
    }

    public int getDownloadedPatchId() {
        return prefs.getInt("downloaded_patch_id", 0);
    }

    public int getDownloadedPatchVersion() {
        return prefs.getInt("downloaded_patch_version", 0);
    }

    public void saveMergedPatch(int patchId, int patchVersion, String appVersion) {
        prefs.edit().putInt("merged_patch_id", patchId)
                .putInt("merged_patch_version", patchVersion)
                .putString("merged_app_version", appVersion).apply();
    }

    public int getMergedPatchId() {
        return prefs.getInt("merged_patch_id", 0);
    }

    public int getMergedPatchVersion() {
        return prefs.getInt("merged_patch_version", 0);
    }

    public String getMergedAppVersion() {
        return prefs.getString("merged_app_version", "");
    }

    public void saveLoadedPatch(int patchId, int patchVersion, String appVersion) {
        prefs.edit().putInt("loaded_patch_id", patchId)
                .putInt("loaded_patch_version", patchVersion)
                .putString("loaded_app_version", appVersion).apply();
    }

    public int getLoadedPatchVersion() {
        return prefs.getInt("loaded_patch_version", 0);
    }

    /**
     * The file of the merged patch: <files>/patch/<app version>/<patch version>, where the fetch
     * worker downloads it.
     */
    public String getPatchPath() {
        return PatchEnv.getContext().getFilesDir().getPath() + "/patch/" + getMergedAppVersion() + "/"
                + getMergedPatchVersion();
    }
}
