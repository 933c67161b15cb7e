/*
 * Runs a network diagnosis, shows its progress, then lets the user view or share the resulting
 * log. onCreate shows the begin fragment and starts an LDNetDiagnoService over the hosts in a
 * string array resource, with this activity as listener. OnNetDiagnoUpdated moves the progress bar
 * and text. OnNetDiagnoFinished swaps in the finish fragment and stores the log, which the click
 * handlers then pass to the result screen or to the Tools copy and sharing helpers. The navigation
 * icon resource from the start intent is forwarded to the result screen.
 */
package com.youzan.check;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youzan.check.LDNetDiagnoService.LDNetDiagnoListener;
import com.youzan.check.LDNetDiagnoService.LDNetDiagnoService;
import com.youzan.check.util.Tools;

public class BeginCheckActivity extends AppCompatActivity implements LDNetDiagnoListener {

    private LDNetDiagnoService _netDiagnoService;
    private TextView networkCheckBeginLog;
    private ProgressBar progressBar;
    private int mNavIconRes;
    /**
     * Null until OnNetDiagnoFinished stores the log, so any of the view or share handlers used
     * before then pass null.
     */
    private String mNetworkCheckLog;
    /**
     * Holds the last progress message that contained the domain-check text; later messages are
     * shown appended to it.
     */
    private String domainInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_check_begin);
        Toolbar toolbar = (Toolbar) findViewById(R.id.diagno_toolbar);
        // Everything below, including starting the diagnosis, sits inside this check, so without
        // the toolbar view no fragment is shown and no diagnosis runs.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            Intent startIntent = getIntent();
            mNavIconRes = startIntent.getIntExtra(YzCheckActivity.NAVIGATION_ICON, R.mipmap.ic_action_back);
            toolbar.setNavigationIcon(mNavIconRes);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            getFragmentManager().beginTransaction()
                    .replace(R.id.layout_yz_check_begin,  new NetworkCheckBeginFragment())
                    .commit();
            String[] netHostsToPing = getResources().getStringArray(R.array.youzan_url);
            _netDiagnoService = new LDNetDiagnoService(getApplicationContext(),
                    "yzcheck",
                    "网络诊断应用",
                    "1.0.0",
                    "support@mail.example",
                    "deviceID(option)",
                    netHostsToPing,
                    "",
                    "",
                    "",
                    "",
                    this);
            _netDiagnoService.setIfUseJNICTrace(true);
            _netDiagnoService.execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These views are looked up in onStart, not onCreate, so progress callbacks arriving
        // before this point find progressBar null and change nothing on screen.
        progressBar = (ProgressBar) findViewById(R.id.network_check_progress_bar);
        networkCheckBeginLog = (TextView) findViewById(R.id.network_check_begin_log);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The service exists only when the toolbar was found, hence the null check; the diagnosis
        // is stopped when the screen is destroyed.
        if (_netDiagnoService != null) {
            _netDiagnoService.stopNetDialogsis();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void OnNetDiagnoFinished(final String log) {
        if (progressBar != null) {
            progressBar.setProgress(31);
            networkCheckBeginLog.setText("finish");
        }
        // This callback can arrive after the activity state is saved, where commit() would throw;
        // commitAllowingStateLoss accepts that the fragment swap may be lost instead.
        getFragmentManager().beginTransaction()
                .replace(R.id.layout_yz_check_begin,  new NetworkCheckFinishFragment())
                .commitAllowingStateLoss();
        mNetworkCheckLog = log;
    }

    @Override
    public void OnNetDiagnoUpdated(final String log, String percent) {
        // Only a positive percentage updates the screen: "" or "0" is ignored, while "40" sets the
        // bar to 40.
        if (!TextUtils.isEmpty(percent) && Integer.parseInt(percent) > 0 && progressBar != null) {
            progressBar.setProgress(Integer.parseInt(percent));
            // A message containing the domain-check string replaces the saved prefix and is shown
            // alone; any other message is shown after that prefix, e.g. prefix D and message L
            // display as D followed by L.
            if (log.contains(getString(R.string.domain_check))) {
                domainInfo = log;
                networkCheckBeginLog.setText(log);
            } else {
                networkCheckBeginLog.setText(domainInfo + log);
            }
        }
    }

    public void onLookupCheckLog(View view) {
        Intent intent = new Intent(this, CheckResultActivity.class);
        intent.putExtra(YzCheckActivity.NAVIGATION_ICON, mNavIconRes);
        intent.putExtra(CheckResultActivity.NETWORK_CHECK_LOG, mNetworkCheckLog);
        startActivity(intent);
    }

    public void onSendWeChat(View view) {
        Tools.sendWeChat(this, mNetworkCheckLog);
    }

    public void onSendEmail(View view) {
        Tools.sendEmail(this, mNetworkCheckLog);
    }

    public void onCopyLog(View view) {
        Tools.copyLog(this, mNetworkCheckLog);
    }
}
