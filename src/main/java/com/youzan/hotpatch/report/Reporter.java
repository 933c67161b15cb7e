package com.youzan.hotpatch.report;

import android.content.Context;

import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.youzan.hotpatch.PatchClient;
import com.youzan.hotpatch.model.AppInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports each patch step to the patch server: stage 1 download, 2 merge, 3 load, with the result
 * code and message.
 */
public class Reporter {

    private final Context context;
    private final AppInfo appInfo;
    private final PatchClient client;

    public Reporter(Context context, AppInfo appInfo, PatchClient client) {
        this.context = context;
        this.appInfo = appInfo;
        this.client = client;
    }

    public void reportPatch(int patchId, int stage, boolean success, int code, String message, int patchVersion) {
        client.report(appInfo, fields(patchId, stage, success, code, message, patchVersion));
    }

    /** As reportPatch, with the MD5 of the loaded patch file. */
    public void reportLoad(int patchId, int stage, boolean success, int code, String message, int patchVersion,
                           String patchPath) {
        Map<String, String> fields = fields(patchId, stage, success, code, message, patchVersion);
        if (patchPath != null) {
            String md5 = SharePatchFileUtil.getMD5(new File(patchPath));
            if (md5 != null) {
                fields.put("patch_md5", md5);
            }
        }
        client.report(appInfo, fields);
    }

    private static Map<String, String> fields(int patchId, int stage, boolean success, int code, String message,
                                              int patchVersion) {
        Map<String, String> fields = new HashMap<>();
        fields.put("patch_id", String.valueOf(patchId));
        fields.put("patch_version", String.valueOf(patchVersion));
        fields.put("stage", String.valueOf(stage));
        fields.put("status", success ? "1" : "0");
        fields.put("code", String.valueOf(code));
        fields.put("message", message != null ? message : "");
        return fields;
    }
}
