/*
 * Shows short or long toasts and resolves resource ids to text. The Toast is made on the UI thread
 * through MarsAppLike.get().runOnUiThread, so callers may be on any thread. The overloads without
 * a context use the application context.
 */
package com.dornevik.mars.medium.util;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.mars.MarsAppLike;

public class ToastUtil {

    /**
     * Holds the toast shown last; each call replaces it, and no method in this class reads it
     * back.
     */
    static private Toast toast = null;

    public static void showToast(String msg) {
        Context application = MarsAppLike.application();
        showToast(application, msg);
    }

    public static void showToast(int msgResId) {
        Context application = MarsAppLike.application();
        showToast(application, msgResId);
    }

    public static void showToast(Context context, int msgResId) {
        if (null == context) {
            return;
        }

        // The text comes from ResourceUtil's application resources, not from the context that was
        // passed in.
        String content = ResourceUtil.getString(msgResId);
        showToast(context, content);
    }

    public static void showToast(final Context context, final String content) {
        if (null == context) {
            return;
        }

        MarsAppLike.get().runOnUiThread(new Runnable() {
            public void run() {
                toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void showLongToast(final Context context, final int msgResId) {
        if (null == context) {
            return;
        }
        MarsAppLike.get().runOnUiThread(new Runnable() {
            public void run() {
                // The long form passes the resource id straight to makeText, so its text is
                // resolved through the given context.
                toast = Toast.makeText(context, msgResId, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }
}
