/*
 * Scanner screen that routes each decoded text through one of three paths. A URL with a
 * _wx_devtool query parameter points Weex remote debugging at that value and reloads the engine.
 * Otherwise a handler set on ZWDebugTool receives the text, or, with no handler, a path ending in
 * .js or .bundle.wx opens in ZWeexActivity. Every non-empty scan is first appended to the shared
 * history list that ZWHistoryActivity reads.
 */
package com.youzan.weex.debug;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mobile.youzan.zcpconfig.ConfigStore;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXEnvironment;
import com.youzan.scan.CaptureActivity;
import com.youzan.weex.JsonUtils;
import com.youzan.weex.R;
import com.youzan.weex.ui.ZWeexActivity;

import java.util.ArrayList;
import java.util.List;

public class ZWScannerActivity extends CaptureActivity {
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("ZanWeex Debug");
        activity = this;
        findViewById(R.id. history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, ZWHistoryActivity.class));
                // The scanner closes as the history screen opens, so going back from history does
                // not return to this screen.
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.zw_activity_capture;
    }

    @Override
    public void onText(String text) {
        super.onText(text);
        Uri uri = Uri.parse(text);
        if (uri == null) {
            return;
        }

        // History is saved before any routing, so devtool links and handled scans are also
        // recorded.
        if (!TextUtils.isEmpty(text)) {
            saveHistory(text);
        }

        // The isHierarchical check comes first because an opaque URI such as "mailto:x" has no
        // query parameters to read. A match sets the proxy URL, marks the debug server as
        // connectable, reloads the engine and closes the scanner.
        if (uri.isHierarchical() && uri.getQueryParameterNames().contains("_wx_devtool")) {
            WXEnvironment.sRemoteDebugProxyUrl = uri.getQueryParameter("_wx_devtool");
            WXEnvironment.sDebugServerConnectable = true;
            WXSDKEngine.reload();
            finish();
            return;
        }

        // A registered handler takes every remaining scan, so the .js check below applies only
        // when no handler is set.
        if (ZWDebugTool.scanHandler != null) {
            ZWDebugTool.scanHandler.onScan(text);
        } else {
            if (uri.getPath() != null && (uri.getPath().endsWith(".js") || uri.getPath().endsWith(".bundle.wx"))) {
                Intent intent = new Intent();
                intent.setClass(ZWScannerActivity.this, ZWeexActivity.class);
                intent.putExtra("EXTRA_JS_URL", text);
                startActivity(intent);
            } else {
                Toast.makeText(this.getApplicationContext(), "请设置ZWDebugTool.setScanHandler", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 保存历史
     *
     * @param url
     */
    private void saveHistory(String url) {
        ConfigStore config = ConfigStore.get("weex_demo");
        // Read, append and write back. History is stored as a JSON array string, oldest first.
        String h = config.getString("history", "");
        List<String> history = null;
        if (!TextUtils.isEmpty(h)) {
            history = JsonUtils.parseJsonArray(h, String.class);
        }
        if (history == null) {
            history = new ArrayList<>();
        }
        history.add(url);
        // Only the 20 most recent scans are kept. For example, a 21st scan removes index 0, the
        // oldest entry.
        while (history.size() > 20) {
            history.remove(0);
        }
        config.putString("history", JsonUtils.toJsonString(history));
    }
}
