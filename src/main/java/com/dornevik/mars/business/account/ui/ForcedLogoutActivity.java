/*
 * Shows one forced-logout dialog. When the dialog is dismissed, it clears the logout notification
 * and pref flag and brings the home screen forward. A static flag shared by every instance keeps
 * the dialog single: forceLogout skips starting the screen while the flag is set, and onCreate
 * either sets it or finishes a duplicate instance. The flag is reset in onDestroy and in onPause
 * while finishing. Callers go through forceLogout, which launches the SingleLoginActivity_
 * subclass.
 */
package com.dornevik.mars.business.account.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.mars.R;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.util.DialogHelper;
import com.dornevik.mars.medium.util.NotificationHelper;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.youzan.mobile.immersionbar.ImmersionBar;

public class ForcedLogoutActivity extends BaseActivity {

    /**
     * Static, so it spans all instances in the process. It is true from the moment an instance
     * claims the dialog until that instance finishes or is destroyed.
     */
    private static boolean dialogShowing;

    public static boolean isDialogShowing() {
        return dialogShowing;
    }

    public static void forceLogout(Context context) {
        forceLogout(context, false);
    }

    /**
     * newTask adds FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the context is not an
     * Activity, such as an application or service context.
     */
    public static void forceLogout(Context context, boolean newTask) {
        if (!isDialogShowing()) {
            Intent intent = new Intent(context, SingleLoginActivity_.class);
            if (newTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // The pref is cleared as soon as the screen is requested, and again when the dialog is
            // dismissed.
            SharedPrefs.getDefault().put("push_forced_logout_dialog", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!dialogShowing) {
            dialogShowing = true;
            showLogoutDialog();
        } else {
            // A second instance that arrives while a dialog is up closes itself without showing
            // anything.
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is reset on pause only when finishing, so a later forced logout can open the dialog again.
        if (isFinishing()) {
            dialogShowing = false;
        }
    }

    private void showLogoutDialog() {
        if (isFinishing()) {
            return;
        }
        DialogHelper.newBuilderWithMessage(this, R.string.msg_forced_logout).setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Both the OK button and any other dismissal, such as back, end up here, so
                // cleanup and navigation run whichever way the dialog closes.
                clearLoginState();
                HomeActivity_.intentBuilder(ForcedLogoutActivity.this).flags(
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT).start();
                finish();
            }
        }).show();
    }

    private void clearLoginState() {
        NotificationHelper.cancelNotification(this, 7);
        SharedPrefs.getDefault().put("push_forced_logout_dialog", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialogShowing = false;
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init();
    }
}
