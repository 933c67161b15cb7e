package com.youzan.mobile.account.behavior;

import static com.dornevik.mars.medium.Idle.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dornevik.mars.R;
import com.dornevik.mars.business.account.AccountTesting;
import com.dornevik.mars.business.account.ui.PhoneLoginActivity_;
import com.dornevik.mars.business.account.ui.SmsCodeCertifyFragment;
import com.dornevik.mars.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The behaviour check before an SMS request: a press the server refuses leads to the slide captcha. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorCheckTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AccountTesting.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AccountTesting.stopServer(server);
    }

    @Test
    public void aRefusedPressOpensTheSlideCaptchaAndClosingItSendsNothing() throws Exception {
        ActivityController<PhoneLoginActivity_> controller = Robolectric.buildActivity(PhoneLoginActivity_.class).setup();
        PhoneLoginActivity_ activity = controller.get();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.frag_container).getView();
        ((EditText) page.findViewById(R.id.phone_input)).setText("13800000001");
        page.findViewById(R.id.check_agree).performClick();
        View next = page.findViewById(R.id.btn_next);

        long t = SystemClock.uptimeMillis();
        next.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        next.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        Fragment[] captcha = {null};
        until(() -> (captcha[0] = activity.getSupportFragmentManager().findFragmentByTag("CaptchaFragment")) != null);
        until(() -> server.state().requests().stream()
                .anyMatch(line -> line.contains("/api/captcha/get-behavior-captcha-data.json")));

        ((DialogFragment) captcha[0]).dismiss();
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("CaptchaFragment") == null);
        assertNull("no code was sent", server.state().smsCode("13800000001"));
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof SmsCodeCertifyFragment);
        controller.pause().stop().destroy();
    }
}
