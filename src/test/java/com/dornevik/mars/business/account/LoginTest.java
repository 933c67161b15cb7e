package com.dornevik.mars.business.account;

import static com.dornevik.mars.business.account.AccountTesting.press;
import static com.dornevik.mars.business.account.AccountTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.BindPhoneActivity_;
import com.dornevik.mars.business.account.ui.PhoneLoginActivity_;
import com.dornevik.mars.business.account.ui.PswLoginActivity_;
import com.dornevik.mars.business.account.ui.SmsCodeCertifyFragment;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.LoginGuard;
import com.dornevik.mars.medium.event.WXLoginEvent;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.server.StandInServer;
import com.google.gson.JsonObject;
import com.youzan.mobile.account.ZanAccount;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The login screens, from the entry to a signed-in user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AccountTesting.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AccountTesting.stopServer(server);
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void bindIm() {
        AccountTesting.bindImService();
    }

    /** Screens stay subscribed to the app-wide event bus until destroyed. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                EventBusUtils.unregister(controller.get());
            }
        }
    }

    private <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
    }

    /** Phone number, agreement, "next": the behaviour check and the SMS request; returns the code screen. */
    private static SmsCodeCertifyFragment requestCode(FragmentActivity activity, String phone) throws Exception {
        View page = shown(activity).getView();
        View next = page.findViewById(R.id.btn_next);
        ((EditText) page.findViewById(R.id.phone_input)).setText(phone);
        assertFalse("the agreement is not ticked yet", next.isEnabled());
        page.findViewById(R.id.check_agree).performClick();
        assertTrue(next.isEnabled());
        press(next);
        until("the code screen", () -> shown(activity) instanceof SmsCodeCertifyFragment);
        return (SmsCodeCertifyFragment) shown(activity);
    }

    private static EditText codeInput(SmsCodeCertifyFragment fragment) {
        return (EditText) ((ViewGroup) fragment.getView().findViewById(R.id.sms_code)).getChildAt(0);
    }

    @Test
    public void loginEntryWithoutWechatOrKuaishouGoesOnToPhoneLogin() {
        Activity host = open(FragmentActivity.class, null);
        assertTrue(LoginGuard.redirectIfNotLoggedIn(host));
        Intent entry = shadowOf(host).getNextStartedActivity();
        assertEquals(ToLoginActivity_.class.getName(), entry.getComponent().getClassName());

        ToLoginActivity_ login = open(ToLoginActivity_.class, entry);
        assertEquals(PhoneLoginActivity_.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
