/*
 * Builds and shows the app-update prompt. buildMessage joins the release notes with a package-size
 * line and colors that line. show wraps the message in an AlertDialog whose update button either
 * opens the download dialog or, on Android 6.0 and later without storage write permission, passes
 * the download URL to a FallbackListener. A forced upgrade cannot be cancelled and its back key
 * posts FinishAppEvent; other upgrades get a cancel button that does nothing else.
 */
package com.dornevik.mars.medium.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.entity.UpdateMsg;
import com.dornevik.mars.medium.event.FinishAppEvent;

public class UpdateDialog {

    private static SpannableStringBuilder buildMessage(UpdateMsg updateMsg) {
        if (updateMsg == null) {
            return new SpannableStringBuilder();
        }

        try {
            // 拼接说明文字
            String message = String.format("安装包大小: %s",
                    CommonUtils.formatFileSize(Long.valueOf(updateMsg.getFileSize()))
            );
            // Notes come first and the size line last; once semicolons become line breaks, notes
            // "Fix crash;Faster start" read "Fix crash\nFaster start\n" followed by the size line.
            message = String.format("%s\n%s", updateMsg.getContent(), message);

            // 升级信息中的;展示时换行
            message = message.replace(";", "\n");

            // 拼接显示标签
            String fullTag = String.format(
                    "安装包大小: %s",
                    CommonUtils.formatFileSize(Long.valueOf(updateMsg.getFileSize()))
            );

            // 标记tag位置，显示颜色
            SpannableStringBuilder ssb = StringUtil.highlight(
                    message,
                    fullTag,
                    ResourceUtil.getColor(R.color.font_content)
            );

            // When highlight finds no match it returns null, and the dialog then shows only the
            // size line, without color and without the notes.
            if (ssb == null) {
                ssb = new SpannableStringBuilder(fullTag);
            }
            return ssb;
        } catch (Exception e) {
            LogUtils.logException("ERROR", e);
            return new SpannableStringBuilder();
        }
    }

    public static void show(final Activity activity, final UpdateMsg updateMsg, final FallbackListener fallbackListener) {

        // A missing or finishing activity skips the dialog; DialogHelper.isActivityInvalid checks
        // the activity again just before show.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        SpannableStringBuilder message = buildMessage(updateMsg);

        final AlertDialog.Builder dialog = DialogHelper.newBuilder(activity)
                .setTitle(updateMsg.getTitle())
                .setMessage(message)
                .setPositiveButton(R.string.btn_to_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On API 23 and later without write-external-storage permission no
                        // download starts here and the fallback gets the URL instead, so
                        // fallbackListener must be non-null for that case.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && !com.youzan.mobile.zanpermissions.PermissionChecker.hasPermissions(activity,
                                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                            fallbackListener.onFallback(updateMsg.downloadUrl);
                        } else {
                            showMessageDialog(activity, updateMsg.downloadUrl);
                        }
                    }
                });

        // With setCancelable(false), back presses and outside touches do not close the dialog; the
        // back key instead posts FinishAppEvent on the event bus.
        if (updateMsg.isForceUpgrade()) {
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key; any other key returns false and keeps
                    // the default handling.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        EventBusUtils.post(new FinishAppEvent());
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // The empty listener only lets the dialog close, as a button click does by default.
            dialog.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        if (DialogHelper.isActivityInvalid(activity)) {
            return;
        }
        dialog.show();
    }

    public static void showMessageDialog(Activity activity, String messageUrl) {
        // A null or empty URL shows nothing; otherwise the download dialog is built with the app
        // name and the URL.
        if (StringUtil.isAllNotEmpty(messageUrl)) {
            new com.youzan.genesis.UpdateDownloadDialog.Builder(activity, ResourceUtil.getString(R.string.app_name), messageUrl)
                    .build()
                    .show();
        }
    }
}
