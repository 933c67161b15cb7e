/*
 * Describes one backup: the zip file to write, the set of days whose logs go into it, and a map of
 * extra files, all turned into JSON by toJson. create picks a timestamped file name and adds the
 * last seven days.
 */
package com.youzan.mobile.zanloggercpp.backup;

import android.content.Context;

import java.io.File;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.youzan.mobile.zanloggercpp.util.DateUtils;

public class BackupArchive implements JsonProvider {

    private File file;
    private boolean enabled = true;
    private HashSet<String> logDays;
    private JsonMapNode fileMap;

    @Override
    public Object toJsonValue() {
        return this.toJson();
    }

    public BackupArchive(File file) {
        this.file = file;
        this.logDays = new HashSet<>();
        this.fileMap = new JsonMapNode();
    }

    /**
     * Path is the external files dir zanLogger, then backup/<package>_<current millis>_log.zip.
     */
    public static BackupArchive create(Context context) {
        File file = new File(context.getExternalFilesDir("zanLogger"),
                "backup/" + context.getPackageName() + "_" + System.currentTimeMillis() + "_log.zip");

        return new BackupArchive(file)
                .addDays(7);
    }

    public File getFile() {
        return file;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Adds today and the n-1 days before it, each formatted as yyyy-MM-dd; n of 0 or less adds
     * nothing, and a day already in the set is not added twice.
     */
    public BackupArchive addDays(int n) {
        long time = new Date().getTime();
        for (int i = 0; i < n; i++) {
            String itue = DateUtils.formatDay(time);
            this.logDays.add(itue);
            // One day in milliseconds, 86,400,000, which still fits in an int.
            time -= 1000 * 60 * 60 * 24;
        }
        return this;
    }

    public void delete() {
        if (this.file.exists()) {
            file.delete();
        }
    }

    /**
     * Describes the backup file, the log days and the files to back up.
     *
     * @return json
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("backupFile", this.file.getAbsolutePath());
            // Built from a HashSet, so the order of days in the array is unspecified.
            jsonObject.put("logs", new JSONArray(this.logDays));
            jsonObject.put("files", fileMap.toJson());
        } catch (JSONException e) {
            // On a JSONException the entries put so far are kept and the object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
