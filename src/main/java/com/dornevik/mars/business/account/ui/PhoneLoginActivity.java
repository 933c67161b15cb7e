/*
 * Hosts the phone login screen in the shared container layout. On back it returns from the SMS
 * code step to the previous fragment, and it closes itself once a LoginEvent arrives.
 */
package com.dornevik.mars.business.account.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.activity.ToolbarActivity;
import com.dornevik.mars.medium.event.LoginEvent;

public class PhoneLoginActivity extends ToolbarActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common);
        // A restored instance gets its fragment back from the fragment manager; adding one here
        // would duplicate it.
        if (savedInstanceState != null) {
            return;
        }
        PhoneLoginFragment frag = PhoneLoginFragment_.builder()
            .build();
        getSupportFragmentManager().beginTransaction().add(R.id.frag_container, frag).commit();
    }

    @Override
    public void onBackPressed() {
        try {
            if (getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof SmsCodeCertifyFragment) {
                getSupportFragmentManager().popBackStack();
                return;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * Finishes on any LoginEvent it receives, so a login completed in another flow also closes
     * this screen.
     */
    public void onEventMainThread(LoginEvent ev) {
        finish();
    }
}
