// Stand-in for the X5 WebView SDK (com.tencent.smtt): there is no downloadable X5 core here, so it is never ready and opens no files; not the vendor's code.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /** Reports at once that only the system web view is there (no X5 core). */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static boolean isTbsCoreInited() {
        return false;
    }

    /** Returns -1: no X5 core, nothing was opened. */
    public static int openFileReader(Context context, String filePath, HashMap<String, String> extraParams,
            ValueCallback<String> callback) {
        return -1;
    }
}
