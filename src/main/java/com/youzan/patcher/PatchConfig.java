/*
 * Stores the current patch's path, MD5 and app version code, plus a new-patch flag, in a private
 * preferences file named "patch_configure", and checks MD5s against a stored blacklist set. Config
 * is a mutable holder for the same three values that can be written to and rebuilt from a Parcel.
 */
package com.youzan.patcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Set;

public final class PatchConfig {

    /**
     * One editor is created in the constructor and reused by every write method, each of which
     * ends with a synchronous commit.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public PatchConfig(Context context) {
        // Uses the application context when one exists and falls back to the given context when
        // getApplicationContext returns null.
        Context appContext = context.getApplicationContext();
        context = appContext != null ? appContext : context;
        prefs = context.getSharedPreferences("patch_configure", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean hasNewPatch() {
        return prefs.getBoolean("patch_has_new", false);
    }

    public String getPatchPath() {
        return prefs.getString("patch_path", null);
    }

    public String getPatchMd5() {
        return prefs.getString("patch_md5", null);
    }

    /**
     * Returns false for a null or empty MD5, or when no blacklist set has been stored.
     */
    public boolean isBlacklisted(String patchMd5) {
        Set<String> patchBlacklist = prefs.getStringSet("patch_black_list", null);
        return !TextUtils.isEmpty(patchMd5) && patchBlacklist != null && patchBlacklist.contains(patchMd5);
    }

    /**
     * Clears all stored patch data but keeps the blacklist.
     */
    public void clearPatchInfo() {
        // The blacklist is read before clearing so it can be put back in the same commit; an empty
        // or absent set is not stored again.
        Set<String> patchBlacklist = prefs.getStringSet("patch_black_list", null);
        editor.clear();
        if (patchBlacklist != null && !patchBlacklist.isEmpty()) {
            editor.putStringSet("patch_black_list", patchBlacklist);
        }
        editor.commit();
    }

    /**
     * Writes the path, MD5, version code and a true new-patch flag together in one synchronous
     * commit.
     */
    public void savePatch(String path, String md5, int appVersionCode) {
        editor.putString("patch_path", path);
        editor.putString("patch_md5", md5);
        editor.putBoolean("patch_has_new", true);
        editor.putInt("app_version_code", appVersionCode);
        editor.commit();
    }

    /**
     * Fields start as null, null and 0 until the caller sets them.
     */
    public static class Config implements Parcelable {
        public String path;
        public String md5;
        public int versionCode;

        public Config() {
        }

        /**
         * Fields are read in the same order writeToParcel writes them (path, md5, then
         * versionCode); changing one order without the other misreads the parcel.
         */
        protected Config(Parcel in) {
            this.path = in.readString();
            this.md5 = in.readString();
            this.versionCode = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.path);
            dest.writeString(this.md5);
            dest.writeInt(this.versionCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Config> CREATOR = new Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel source) {
                return new Config(source);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };
    }
}
