/*
 * Hosts a CaptureFragment, gates scanning on the camera permission and returns the first decoded
 * text as its result. onCreate adds the fragment, or finds the restored one, and registers itself
 * as its text listener. onResume starts scanning when the permission is held and otherwise asks
 * once. The permissionRequested flag stops repeated requests while a request or the settings
 * screen is pending, and is cleared on grant or when the settings screen returns. Subclasses can
 * override getLayoutId and createCaptureFragment to supply their own layout and fragment.
 */
package com.youzan.scan;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.youzan.mobile.zanpermissions.DialogResultListener;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.PermissionChecker;

import java.util.List;

public class CaptureActivity extends AppCompatActivity implements PermissionCallbacks, TextCallback {
    protected CaptureFragment fragment;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA};

    private boolean permissionRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // A new fragment is added only on a fresh start; after recreation the fragment manager
        // restores the old one, which is looked up instead.
        if (savedInstanceState == null) {
            fragment = createCaptureFragment();
            // Add the fragment to the R.id.capture_fragment container
            if(findViewById(R.id.capture_fragment) == null){
                // The layout from getLayoutId must contain a view with id capture_fragment,
                // otherwise creation fails here.
                throw new RuntimeException("Your content must have a fragment container whose id attribute is " +
                        "R.id.capture_fragment'");
            }

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.capture_fragment, fragment).commit();
        } else {
            fragment = (CaptureFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.capture_fragment);
        }

        // The listener is a plain field of the fragment, so it is set again after every creation,
        // on both paths.
        fragment.setResultListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(PermissionChecker.hasPermissions(this, PERMISSIONS)){
            fragment.setScanning(true);
        } else {
            // Only one request is made until the flag is cleared in onPermissionsGranted or
            // onActivityResult.
            if(!permissionRequested) {
                PermissionChecker.requestPermissions(this, 1, PERMISSIONS);
                permissionRequested = true;
            }
        }
    }

    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    public CaptureFragment createCaptureFragment(){
        return new CaptureFragment();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        fragment.setScanning(true);
        permissionRequested = false;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When the checker reports it did not handle the denial, the activity finishes; otherwise
        // the dialog's callbacks decide between the settings screen and finishing.
        boolean handled = PermissionChecker.checkDeniedPermissionsNeverAskAgain(
                this,
                getString(R.string.permission_denied_notice, getApplicationInfo().loadLabel(getPackageManager())),
                R.string.permission_setting,
                android.R.string.cancel,
                perms,
                new DialogResultListener() {
                    @Override
                    public void onOpenSettings() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // Request code 1 lets onActivityResult recognize the return from the
                        // settings screen.
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
        if(!handled) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1){
            // Clearing the flag lets the next onResume check the permission again and ask once
            // more if it is still missing.
            permissionRequested = false;
        }
    }

    @Override
    public void onText(String text) {
        Intent data = new Intent();
        data.putExtra(Intent.EXTRA_TEXT, text);
        // The decoded text is returned under Intent.EXTRA_TEXT with RESULT_OK.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        // Forwards the system result to the checker, passing this activity as the target for the
        // granted and denied callbacks.
        PermissionChecker.onRequestPermissionsResult(i, strings, ints, this);
    }

    @Override
    public void onBackPressed() {
        // While the preview is stopped, for example after a result, Back restarts scanning instead
        // of leaving; only Back during a running preview exits.
        if(!fragment.isPreviewRunning()){
            fragment.setScanning(true);
            return;
        }
        super.onBackPressed();
    }
}
