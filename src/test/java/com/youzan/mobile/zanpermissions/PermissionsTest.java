package com.youzan.mobile.zanpermissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.dornevik.mars.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A request's result split into granted and denied; a permission denied for good leads to the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    private static AppSettingsDialogHolderActivity settingsDialogFor(List<String> denied) {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // no rationale to show any more: denied for good
        assertTrue(PermissionChecker.showDeniedDialog(screen, "storage is needed to save the update",
                R.string.confirm_enable, R.string.cancel, denied, null));
        Intent holder = shadowOf(screen).getNextStartedActivityForResult().intent;
        AppSettingsDialogHolderActivity activity = Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, holder)
                .setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void aStorageDenialForGoodOpensTheAppsSettingsFromTheDialog() {
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        PermissionChecker.onRequestPermissionsResult(100,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED},
                new PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        granted.addAll(perms);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        denied.addAll(perms);
                    }

                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    }
                });
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), granted);
        assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE), denied);

        AppSettingsDialogHolderActivity holder = settingsDialogFor(denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent settings = shadowOf(holder).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + holder.getPackageName(), settings.getDataString());
    }

    @Test
    public void cancellingTheSettingsDialogReturnsCancelled() {
        AppSettingsDialogHolderActivity holder = settingsDialogFor(
                Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(holder.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(holder).getResultCode());
    }
}
