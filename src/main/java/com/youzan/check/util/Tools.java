package com.youzan.check.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.youzan.check.R;

/**
 * Ways to hand the diagnosis log to support: WeChat, e-mail or the clipboard.
 */
public class Tools {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void sendWeChat(Activity activity, String log) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, log);
        intent.setPackage(WECHAT_PACKAGE);
        start(activity, intent);
    }

    public static void sendEmail(Activity activity, String log) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.network_check));
        intent.putExtra(Intent.EXTRA_TEXT, log);
        start(activity, intent);
    }

    public static void copyLog(Activity activity, String log) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("network check log", log));
        Toast.makeText(activity, R.string.copy_to_clipboard_success_msg, Toast.LENGTH_SHORT).show();
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
