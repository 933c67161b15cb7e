package com.youzan.weex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.youzan.weex.WeexMessageListener;
import com.youzan.weex.WeexPageContainer;

/**
 * Debug page: renders the bundle given in the extra EXTRA_JS_URL (a scanned or remembered url).
 */
public class ZWeexActivity extends Activity {

    public static final String EXTRA_JS_URL = "EXTRA_JS_URL";

    private FrameLayout root;
    private WeexPageContainer container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        setContentView(root);
        String url = getIntent().getStringExtra(EXTRA_JS_URL);
        setTitle(url);
        container = new WeexPageContainer(this, "weex_demo", new WeexMessageListener() {
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onMessageWithCode(String msg, int errorCode) {
            }

            @Override
            public void onMessageWithDetail(String detail, int errorCode, String operation) {
            }

            @Override
            public void onWarning(String message) {
            }

            @Override
            public void onViewMessage(View view, String message) {
                root.removeAllViews();
                root.addView(view);
            }
        });
        if (url != null) {
            container.renderLocal(url, null, url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        container.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        container.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        container.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        container.onDestroy();
        container.release();
    }
}
