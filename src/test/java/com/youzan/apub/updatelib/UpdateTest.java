package com.youzan.apub.updatelib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.account.AppApi;
import com.dornevik.mars.medium.base.activity.GeneralActivity;
import com.dornevik.mars.medium.util.AppUpdateChecker;

import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App update: the apub check, download and install; the app server's version check and its dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Before
    public void installedVersion180() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionName = "1.8.0";
        info.versionCode = 18;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String message(Dialog dialog) {
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    @Test
    public void newerReleaseIsOfferedDownloadedAndInstalledThroughTheFileProvider() throws Exception {
        UpdateBuilder.getInstance().initialize(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), "test-app", "test-secret", "official");
        Activity activity = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        AppUpdateChecker.checkUpdate(activity, () -> { });
        assertTrue(String.valueOf(server.get().state().requests()),
                Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(dialog).startsWith("1.9.0"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        assertTrue(String.valueOf(server.get().state().requests()), Idle.until(() -> (install[0] = Idle.nextStarted(activity)) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content", install[0].getData().getScheme());
        assertEquals("com.dornevik.mars.provider", install[0].getData().getAuthority());
    }

    @Test
    public void appServerVersionCheckShowsTheUpdateDialogOrSaysItIsTheNewest() throws Exception {
        Activity activity = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        AppApi.checkUpdate(activity, url -> { }, true);
        assertTrue(Idle.until(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(message(ShadowDialog.getLatestDialog()), message(ShadowDialog.getLatestDialog()).contains("全新首页"));

        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionName = "1.9.0";
        info.versionCode = 19;
        AppApi.checkUpdate(activity, url -> { }, true);
        assertTrue(Idle.until(() -> ShadowToast.getTextOfLatestToast() != null));
    }
}
