/*
 * Hosts an AppSettingsDialog that arrived without a listener and shows it here. A cancel finishes
 * with RESULT_CANCELED, and returning from the settings screen finishes with that screen's result
 * code and data.
 */
package com.youzan.mobile.zanpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RestrictTo;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Helper activity that shows an {@link AppSettingsDialog} and passes the result of the
 * settings screen back to its caller.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AppSettingsDialogHolderActivity extends AppCompatActivity implements DialogResultListener {

    private AlertDialog dialog;

    /**
     * Create an intent that starts this activity for the given dialog
     */
    public static Intent createIntent(Context context, AppSettingsDialog argsDialog) {
        // Only the theme, texts and request code are parceled; host, context and listener are not,
        // so onCreate supplies them.
        return new Intent(context, AppSettingsDialogHolderActivity.class)
                .putExtra("extra_app_settings", argsDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettingsDialog dialog = getIntent().getParcelableExtra("extra_app_settings");
        // With this activity as host and listener, clicks come back here and show() is skipped, so
        // the dialog is built directly.
        dialog.setContext(this);
        dialog.setHost(this);
        dialog.setListener(this);
        this.dialog = dialog.createDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog window does not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Nothing to do here, because finishing waits for the settings screen's result in
     * onActivityResult.
     */
    @Override
    public void onOpenSettings() {
    }
}
