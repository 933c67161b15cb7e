/*
 * Shows the scan history that the scanner activity saves, with the newest entry first, and opens a
 * tapped entry in ZWeexActivity as its JS URL. The list is read from the "history" key of the
 * "weex_demo" config store on every resume, so entries saved while this screen was away appear
 * when it returns.
 */
package com.youzan.weex.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mobile.youzan.zcpconfig.ConfigStore;
import com.youzan.weex.JsonUtils;
import com.youzan.weex.R;
import com.youzan.weex.ui.ZWeexActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZWHistoryActivity extends AppCompatActivity {
    final int maxSize = 10;

    List<String> history = new ArrayList<>();
    ArrayAdapter adapter;
    Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zw_history_activity);
        activity = this;
        setTitle("扫码历史");

        ListView listView = (ListView) findViewById(R.id.history_list);
        // The adapter wraps the history list itself, so onResume only changes that list and then
        // calls notifyDataSetChanged.
        adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, history);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(activity, ZWeexActivity.class);
                // The position indexes the reversed list, so it selects exactly the row that was
                // tapped.
                intent.putExtra("EXTRA_JS_URL", history.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigStore config = ConfigStore.get("weex_demo");
        String h = config.getString("history", "");
        // An empty stored value leaves the current list unchanged. A value that fails to parse
        // clears the list.
        if (!TextUtils.isEmpty(h)) {
            List<String> his = JsonUtils.parseJsonArray(h, String.class);
            if (his == null) {
                his = new ArrayList<>();
            }
            history.clear();
            history.addAll(his);
            // Entries are stored oldest first, so reversing puts the latest scan at the top.
            Collections.reverse(history);
        }
        adapter.notifyDataSetChanged();
    }
}
