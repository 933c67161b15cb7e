package com.dornevik.mars.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.util.PackageUtils;
import com.dornevik.mars.medium.util.SharedPrefs;
import com.dornevik.mars.server.ImServer;
import com.dornevik.mars.server.StandInServer;
import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWelcomeActivity;
import com.youzan.mobile.zanim.CoreService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: splash, the consent screen on first launch, then the main screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private static StandInServer server;
    private static ImServer imServer;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("mars.server", server.baseUrl());
        imServer = ImServer.start(0, server);
        System.setProperty("mars.im.server", imServer.address());
        System.setProperty("mars.im.ws", imServer.wsUrl());
    }

    @AfterClass
    public static void stopServer() {
        imServer.stop();
        server.stop();
    }

    /** The host hands the IM client its service's binder, as the system does on a device. */
    @Before
    public void bindImService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.setupService(CoreService.class).onBind(null));
    }

    @Test
    public void firstLaunchShowsTheConsentScreenAndMarksThisVersionOpened() throws Exception {
        String key = "pref_key_first_open_app_" + PackageUtils.getVersionName();
        LauncherActivity_ splash = Robolectric.buildActivity(LauncherActivity_.class).setup().get();
        Intent next = Idle.nextStarted(splash);
        assertEquals(PrivacyWelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(splash.isFinishing());
        assertFalse(SharedPrefs.getDefault().getBoolean(key, true));
    }

    @Test
    public void allowingGoesOnToTheMainScreenWithFourTabs() throws Exception {
        LauncherActivity_ splash = Robolectric.buildActivity(LauncherActivity_.class).setup().get();
        PrivacyWelcomeActivity consent = Robolectric.buildActivity(PrivacyWelcomeActivity.class, Idle.nextStarted(splash))
                .setup().get();
        consent.findViewById(R.id.btn_allow).performClick();
        Intent home = Idle.started(splash);
        assertTrue(PrivacyPolicyManager.INSTANCE.isPrivacyAgreed(consent));
        assertTrue(consent.isFinishing());
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity_ main = Robolectric.buildActivity(HomeActivity_.class, home).setup().get();
        Idle.until(() -> ((ViewGroup) main.findViewById(R.id.indicator_layout)).getChildCount() == 4);
    }

    @Test
    public void notAllowingClosesTheSplash() throws Exception {
        LauncherActivity_ splash = Robolectric.buildActivity(LauncherActivity_.class).setup().get();
        PrivacyWelcomeActivity consent = Robolectric.buildActivity(PrivacyWelcomeActivity.class, Idle.nextStarted(splash))
                .setup().get();
        consent.findViewById(R.id.btn_not_allow).performClick();
        Idle.until(splash::isFinishing);
        assertFalse(PrivacyPolicyManager.INSTANCE.isPrivacyAgreed(consent));
        assertTrue(consent.isFinishing());
    }
}
