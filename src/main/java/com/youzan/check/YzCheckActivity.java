/*
 * Entry screen for the network check. It reads an optional navigation icon from the start intent
 * and picks a fragment and toolbar title by whether the device has a connection at creation time.
 * networkCheck opens BeginCheckActivity with the same icon and closes this screen.
 */
package com.youzan.check;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.youzan.check.LDNetDiagnoUtils.LDNetUtil;

public class YzCheckActivity extends AppCompatActivity {

    /**
     * Intent extra key for a drawable resource id used as the toolbar navigation icon; the other
     * check screens read it and forward it under the same key.
     */
    public static final String NAVIGATION_ICON = "navigation.icon";
    private int mNavIconRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_check);

        Intent startIntent = getIntent();
        mNavIconRes = startIntent.getIntExtra(NAVIGATION_ICON, R.mipmap.ic_action_back);

        Toolbar toolbar = (Toolbar) findViewById(R.id.diagno_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(mNavIconRes);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Connectivity is tested once, at creation, so a change while the screen stays open
            // does not switch the fragment or title.
            if (LDNetUtil.isNetworkConnected(getApplicationContext())) {
                transaction.replace(R.id.layout_yz_check,  new NetworkCheckFragment()).commit();
                toolbar.setTitle(R.string.network_check);
            } else {
                transaction.replace(R.id.layout_yz_check,  new NetworkDisconnectFragment()).commit();
                toolbar.setTitle(R.string.network_unavailable);
            }
        }
    }

    public void networkCheck(View view) {
        Intent intent = new Intent(this, BeginCheckActivity.class);
        intent.putExtra(NAVIGATION_ICON, mNavIconRes);
        startActivity(intent);
        // Finishing here removes this screen from the back stack, so going back from the diagnosis
        // skips it.
        finish();
    }
}
