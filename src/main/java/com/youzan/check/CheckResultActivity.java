/*
 * Shows a diagnosis log passed in the start intent and offers toolbar menu actions that hand that
 * same log to the Tools sharing and copy helpers. The navigation icon resource also comes from the
 * intent, with the back-arrow mipmap as the default.
 */
package com.youzan.check;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.youzan.check.util.Tools;

public class CheckResultActivity extends AppCompatActivity {

    /**
     * Intent extra key under which callers put the log text to display.
     */
    public static final String NETWORK_CHECK_LOG = "network.check.log";
    private String log = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_check_log);
        Toolbar toolbar = (Toolbar) findViewById(R.id.diagno_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            Intent startIntent = getIntent();
            toolbar.setNavigationIcon(startIntent.getIntExtra(YzCheckActivity.NAVIGATION_ICON,
                    R.mipmap.ic_action_back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Read outside the toolbar check, so the log is shown even when no toolbar exists; if the
        // extra is missing, the empty default is replaced with null.
        log = getIntent().getStringExtra(NETWORK_CHECK_LOG);
        TextView networkCheckLog = (TextView) findViewById(R.id.network_check_log);
        networkCheckLog.setText(log);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 添加菜单项到actionBar
        getMenuInflater().inflate(R.menu.menu_zan_net_begin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to mark the selection consumed; any other id goes to the
        // superclass.
        int id = item.getItemId();
        if (id == R.id.action_send_wechat) {
            Tools.sendWeChat(this, log);
            return true;
        } else if (id == R.id.action_send_email) {
            Tools.sendEmail(this, log);
            return true;
        } else if (id == R.id.action_copy_log) {
            Tools.copyLog(this, log);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
