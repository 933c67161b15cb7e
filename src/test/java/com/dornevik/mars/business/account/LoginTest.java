package com.dornevik.mars.business.account;

import static com.dornevik.mars.business.account.AccountTesting.press;
import static com.dornevik.mars.medium.Idle.until;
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
import android.webkit.CookieManager;
import android.widget.CheckBox;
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
import com.dornevik.mars.medium.event.LoginEvent;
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

    /** The session lives in statics, which outlast each test's Application: start every test signed out. */
    @Before
    public void bindIm() {
        AccountTesting.bindImService();
        UserManager.logout();
    }

    /** Counts the LoginEvents the bus delivers. */
    public static class LoginEvents {
        int count;

        public void onEventMainThread(LoginEvent event) {
            count++;
        }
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
        until(() -> shown(activity) instanceof SmsCodeCertifyFragment);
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

    @Test
    public void smsLoginRefusesAWrongCodeThenSignsInWithTheIssuedOne() throws Exception {
        UserManager.setNobodySign("nb-guest-1");
        int before = server.state().requests().size();
        LoginEvents events = new LoginEvents();
        EventBusUtils.register(events);
        PhoneLoginActivity_ activity = open(PhoneLoginActivity_.class, null);
        SmsCodeCertifyFragment codePage = requestCode(activity, "13800000001");
        String code = server.state().smsCode("13800000001");
        assertNotNull("the server issued a code", code);

        codeInput(codePage).setText(code.equals("000000") ? "111111" : "000000");
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the code is cleared for another try", "", codeInput(codePage).getText().toString());
        assertFalse(UserManager.isLoggedIn());
        assertFalse(ZanAccount.services().accountStore().isLogin());

        codeInput(codePage).setText(code);
        until(UserManager::isLoggedIn);
        assertEquals(10001, UserManager.getAdminId());
        assertEquals("小火星", UserManager.getUser().nickName);
        assertEquals(10001L, (long) server.state().userOfToken(UserManager.getAccessToken()));
        assertTrue(activity.isFinishing());
        assertEquals(1, events.count);
        EventBusUtils.unregister(events);
        String cookies = CookieManager.getInstance().getCookie(".storefront.example");
        assertTrue(cookies, String.valueOf(cookies).contains("session_id=" + ZanAccount.services().accountStore().sessionId()));
        until(() -> {
            List<String> calls = server.state().requests();
            calls = calls.subList(before, calls.size());
            return calls.stream().anyMatch(l -> l.contains("spotlight.fire.user/1.0.0/register"))
                    && calls.stream().anyMatch(l -> l.contains("spotlight.userinfo/1.0.0/record"));
        });
    }

    @Test
    public void afterARotationAnUntickedAgreementKeepsNextOff() throws Exception {
        ActivityController<PhoneLoginActivity_> controller = Robolectric.buildActivity(PhoneLoginActivity_.class).setup();
        opened.add(controller);
        shown(controller.get()).getView().findViewById(R.id.check_agree).performClick();
        controller.recreate();
        View page = shown(controller.get()).getView();
        CheckBox box = page.findViewById(R.id.check_agree);
        assertTrue("the box stays ticked", box.isChecked());
        box.performClick();
        ((EditText) page.findViewById(R.id.phone_input)).setText("13800000001");
        assertFalse(page.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordThenSignsIn() throws Exception {
        Intent intent = PswLoginActivity_.createIntentBuilder(MarsAppLike.application()).phoneNumber("13800000001").get();
        PswLoginActivity_ activity = open(PswLoginActivity_.class, intent);
        View page = shown(activity).getView();
        EditText password = page.findViewById(R.id.psw_input);
        View login = page.findViewById(R.id.btn_login);
        page.findViewById(R.id.check_agree).performClick();
        password.setText("12345");
        assertFalse("a password needs six characters", login.isEnabled());
        password.setText("wrong-1");
        assertTrue("the preset phone and a 6+ password enable login", login.isEnabled());

        press(login);
        until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.isLoggedIn());

        password.setText("mars1234");
        press(login);
        until(UserManager::isLoggedIn);
        assertEquals(10001, UserManager.getAdminId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownWechatAccountBindsAPhoneAndLaterSignsInDirectly() throws Exception {
        ToLoginActivity_ entry = open(ToLoginActivity_.class, null);
        shadowOf(entry).getNextStartedActivity();
        EventBusUtils.post(new WXLoginEvent("wx-code-new"));
        Intent[] bind = new Intent[1];
        until(() -> (bind[0] = shadowOf(entry).getNextStartedActivity()) != null);
        assertEquals(BindPhoneActivity_.class.getName(), bind[0].getComponent().getClassName());
        assertNotNull(bind[0].getStringExtra("loginToken"));

        BindPhoneActivity_ activity = open(BindPhoneActivity_.class, bind[0]);
        SmsCodeCertifyFragment codePage = requestCode(activity, "13900000042");
        codeInput(codePage).setText(server.state().smsCode("13900000042"));
        until(UserManager::isLoggedIn);
        assertEquals("13900000042", UserManager.getUser().mobile);
        JsonObject bound = server.state().userByThird("weixin", "wx-code-new");
        assertEquals(UserManager.getAdminId(), bound.get("admin_id").getAsLong());

        MarsAppLike.get().logout();
        closeScreens();
        opened.clear();
        open(ToLoginActivity_.class, null);
        EventBusUtils.post(new WXLoginEvent("wx-code-new"));
        until(UserManager::isLoggedIn);
        assertEquals(bound.get("admin_id").getAsLong(), UserManager.getAdminId());
    }
}
