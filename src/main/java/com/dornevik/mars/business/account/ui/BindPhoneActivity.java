/*
 * Hosts the phone-binding screen. It puts a BindPhoneFragment, given the login token and type,
 * into the shared container layout. On back it steps from the SMS code step to the previous
 * fragment instead of closing.
 */
package com.dornevik.mars.business.account.ui;

import android.os.Bundle;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.activity.ToolbarActivity;

public class BindPhoneActivity extends ToolbarActivity {

    public String phoneNumber;
    public String loginToken;
    public String loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common);
        // On recreation the fragment manager restores the existing fragment, so adding another one
        // here would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        BindPhoneFragment frag = BindPhoneFragment_.builder()
            .loginToken(loginToken)
            .loginType(loginType)
            .build();
        // Replaces whatever fragment is in the container. loginToken and loginType are passed on
        // as they are, null if never set.
        getSupportFragmentManager().beginTransaction().replace(R.id.frag_container, frag).commit();
    }

    @Override
    public void onBackPressed() {
        try {
            // Any error during this check falls through to the default back behaviour.
            if (getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof SmsCodeCertifyFragment) {
                getSupportFragmentManager().popBackStack();
                return;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.onBackPressed();
    }

}
