package com.dornevik.mars.medium.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.LinearLayout;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.weex.WeexFragment;

public class WeexActivity extends BaseActivity {
    LinearLayout container;
    Fragment fragment;
    Activity activity = this;

    /**
     * 打开微应用
     *
     * @param url     微应用链接
     * @param context 上下文
     */
    public static void openWeex(String url, Context context) {
        Intent i = new Intent();
        i.setData(Uri.parse("mars://weex"));
        if (url.contains(".js")) {
            i.putExtra("EXTRA_JS_URL", url);
        } else {
            i.putExtra("EXTRA_H5_URL", url);
        }
        context.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        initFragment();
    }

    public void initFragment() {
        container = (LinearLayout) findViewById(R.id.fragment_container);
        android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
        fragment = manager.findFragmentById(R.id.fragment_container);
        // After recreation the FragmentManager restores the earlier fragment, so it is reused
        // instead of adding a second one.
        if (fragment != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragment = new WeexFragment();
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        Bundle fragmentBundle = fragment.getArguments();
        // Fragment arguments, when present, override intent extras of the same name in the merged
        // bundle.
        if (fragmentBundle != null) {
            bundle.putAll(fragmentBundle);
        }
        fragment.setArguments(bundle);
        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Skips super, so BaseActivity's lifecycle log is not written. This relies on fragment
        // having been set in initFragment.
        this.fragment.onActivityResult(requestCode, resultCode, data);
        Log.e("PictureShowGrid", "WeexActivity :requestCode = " + requestCode + "data = " + data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Skips BaseActivity's PermissionChecker forwarding, so onPermissionsGranted and
        // onPermissionsDenied are not called for this activity.
        this.fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



}
