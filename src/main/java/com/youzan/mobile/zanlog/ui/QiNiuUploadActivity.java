/*
 * Screen that uploads the logs. The upload button checks for write-storage permission and either
 * runs uploadLogs or requests the permission under code 1001. uploadLogs packs a BackupArchive and
 * runs a LogUploadTask through QiNiuLogUploader. This activity is passed as the HttpClientConfig,
 * so onProgress updates the status text. The resulting Subscription is kept so onDestroy can
 * cancel it, and its callbacks hide the loading view and toast the result.
 */
package com.youzan.mobile.zanlog.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.youzan.mobile.zanlog.R;
import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.mobile.zanlog.upload.HttpClientConfig;
import com.youzan.mobile.zanlog.upload.LogUploadTask;
import com.youzan.mobile.zanlog.upload.QiNiuLogUploader;
import com.youzan.mobile.zanloggercpp.backup.BackupArchive;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.PermissionChecker;
import com.youzan.mobile.zanpermissions.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 默认上传七牛
 */
public class QiNiuUploadActivity extends AppCompatActivity implements View.OnClickListener, HttpClientConfig,
    PermissionCallbacks {

  private TextView statusText;
  private View loadingView;
  private Subscription uploadSubscription;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.upload_activity);
    statusText = (TextView) findViewById(R.id.upload_status);
    findViewById(R.id.zanlog_upload_btn).setOnClickListener(this);
    loadingView = findViewById(R.id.loading_layout);
    ActionBar bar = getSupportActionBar();
    // Without a support action bar, the layout's own back button is shown and routed through
    // onClick, which finishes the activity.
    if (bar != null) {
      bar.setDisplayHomeAsUpEnabled(true);
    } else {
      View backBtn = findViewById(R.id.back_btn);
      backBtn.setVisibility(View.VISIBLE);
      backBtn.setOnClickListener(this);
    }
  }

  @Override public void onClick(View v) {
    int vId = v.getId();
    if (vId == R.id.zanlog_upload_btn) {

      if (PermissionChecker.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
        uploadLogs();
      } else {
        PermissionChecker.requestPermissions(this, 1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
      }
    } else if (vId == R.id.back_btn) {
      finish();
    }
  }

  /**
   * The annotation ties this method to request code 1001, the same code onClick passes to
   * requestPermissions.
   */
  @PermissionRequest(requestCode = 1001)
  private void uploadLogs() {
    showUploading();
    List<String> logPathList = null;
    Intent intent = getIntent();
    String account = "";
    String logId = "";
    if (intent != null) {
      logPathList = intent.getStringArrayListExtra("log_path");
      account = intent.getStringExtra("upload_account");
      logId = intent.getStringExtra("upload_log_id");
    }
    // A missing or empty "log_path" extra falls back to a one-item list holding
    // ZanLog.getLogPath().
    if (logPathList == null || logPathList.isEmpty()) {
      logPathList = new ArrayList<>();
      logPathList.add(ZanLog.getLogPath());
    }
    BackupArchive archive = BackupArchive.create(this);
    // The "upload_log_id" extra becomes the task parameter. Passing this twice gives the uploader
    // both a Context and the HttpClientConfig whose onProgress receives upload progress.
    uploadSubscription = LogUploadTask.builder(this).logFile(archive).param(logId)
        .uploader(new QiNiuLogUploader(this, this)).build()
        .execute().subscribe(new Subscriber<Boolean>() {
      // Only completion or error hides the loading view. onNext just reports the boolean result,
      // and a false value shows the failure text.
      @Override public void onCompleted() {
        loadingView.setVisibility(View.GONE);
      }

      @Override public void onError(Throwable e) {
        loadingView.setVisibility(View.GONE);
        Toast.makeText(QiNiuUploadActivity.this, getString(R.string.zanlog_upload_failure), Toast.LENGTH_LONG)
            .show();
      }

      @Override public void onNext(Boolean aBoolean) {
        if (aBoolean) {
          Toast.makeText(QiNiuUploadActivity.this, getString(R.string.zanlog_upload_success), Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(QiNiuUploadActivity.this, getString(R.string.zanlog_upload_failure), Toast.LENGTH_LONG).show();
        }
      }
    });
  }

  private void showUploading() {
    loadingView.setVisibility(View.VISIBLE);
    // The string takes a percentage, so the status starts at 0 before any progress arrives.
    statusText.setText(getString(R.string.zanlog_uploading,0));
  }

  @Override protected void onDestroy() {
    if (uploadSubscription != null) {
      // Unsubscribing stops further callbacks, which would otherwise touch the views of a
      // destroyed activity.
      uploadSubscription.unsubscribe();
    }
    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Home finishes the screen, but the item is still passed to the superclass.
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onPermissionsGranted(int requestCode, List<String> perms) {
  }

  @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
  }

  @Override public void onProgress(long current, long total, boolean isUploading) {
    // For 512 of 1024 this gives 0.5 and the text shows 50. The int cast truncates, so 0.999 shows
    // 99.
    float progress = (float) current / total;
    // Keep the bar below 100% until the upload reports completion
    if (progress == 1.0f) {
      progress -= 0.01f;
    }
    // A complete transfer arrives here as 0.99 and shows 99.
    statusText.setText(getString(R.string.zanlog_uploading, (int)(progress*100)));
  }
}
