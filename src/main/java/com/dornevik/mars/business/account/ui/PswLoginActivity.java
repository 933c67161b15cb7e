/*
 * Hosts the password login screen and passes the phoneNumber field to the fragment as its preset
 * phone. It closes once a LoginEvent arrives.
 */
package com.dornevik.mars.business.account.ui;

import android.os.Bundle;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.activity.ToolbarActivity;
import com.dornevik.mars.medium.event.LoginEvent;

public class PswLoginActivity extends ToolbarActivity {

    public String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common);
        // A restored instance keeps the fragment that the manager brings back.
        if (savedInstanceState != null) {
            return;
        }
        PswLoginFragment frag = PswLoginFragment_.builder()
            .withInitPhoneNumber(phoneNumber)
            .build();
        getSupportFragmentManager().beginTransaction().replace(R.id.frag_container, frag).commit();
    }

    public void onEventMainThread(LoginEvent ev) {
        finish();
    }
}
