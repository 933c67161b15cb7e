/*
 * Stores, in a private SharedPreferences file, the package id and version recorded before an
 * install, plus the id and code of the last failed report. The pre-install values are cached in
 * memory after the first read. Every write uses commit, so it finishes before the method returns.
 */
package com.youzan.apub.updatelib;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePreferences {
    private final String packageIdKey = "key_preInstallPackageId_1";
    private final String versionKey = "key_preInstallVersion_1";
    private final String failedVersionIdKey = "recentReportFailedVersionID_1";
    private final String failedCodeKey = "recentReportFailedCode_1";
    private SharedPreferences preferences;
    /**
     * -1 means "not read yet". The stored default is 0, so after a read the cache only holds -1 if
     * -1 itself was saved.
     */
    private int cachedPackageId = -1;
    private String cachedVersion;

    public UpdatePreferences(Application application) {
        preferences = application.getSharedPreferences("com_youzan_update_report", Context.MODE_PRIVATE);
    }

    public int getPreInstallPackageId() {
        if (cachedPackageId == -1) {
            cachedPackageId = preferences.getInt(packageIdKey, 0);
        }
        return cachedPackageId;
    }

    public String getPreInstallVersion() {
        // Once read, a missing entry is cached as the empty string, so later calls skip the
        // lookup.
        if (cachedVersion == null) {
            cachedVersion = preferences.getString(versionKey, "");
        }
        return cachedVersion;
    }

    @SuppressLint("ApplySharedPref")
    public void savePreInstall(int packageId, String version) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(packageIdKey, packageId);
        editor.putString(versionKey, version);
        editor.commit();
        cachedPackageId = packageId;
        cachedVersion = version;
    }

    @SuppressLint("ApplySharedPref")
    public void clearPreInstall() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(packageIdKey, 0);
        editor.putString(versionKey, null);
        editor.commit();
        cachedPackageId = -1;
        cachedVersion = null;
    }

    /**
     * Both failure fields default to 0 when nothing has been saved.
     */
    public int getFailedVersionId() {
        return preferences.getInt(failedVersionIdKey, 0);
    }

    public int getFailedCode() {
        return preferences.getInt(failedCodeKey, 0);
    }

    @SuppressLint("ApplySharedPref")
    public void saveReportFailure(int lastVersionId, int lastReportFailedCode) {
        preferences.edit()
                .putInt(failedVersionIdKey, lastVersionId)
                .putInt(failedCodeKey, lastReportFailedCode)
                .commit();
    }
}
