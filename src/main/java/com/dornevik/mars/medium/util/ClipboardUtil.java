/*
 * Puts plain text on the system clipboard under a fixed label, then shows a success toast through
 * ToastUtil with the same context.
 */
package com.dornevik.mars.medium.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dornevik.mars.R;

public class ClipboardUtil {

    public static void copyToClipboard(Context context, String msg) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("textMessage", msg);
        cmb.setPrimaryClip(clip);
        ToastUtil.showToast(context, R.string.copy_to_clipboard_success);
    }
}
