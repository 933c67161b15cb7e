package com.youzan.mobile.zanim;

import static com.dornevik.mars.medium.Idle.until;
import static com.youzan.mobile.zanim.ImConnectionTest.hostCoreService;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.business.account.User;
import com.dornevik.mars.host.SeedUser;
import com.dornevik.mars.business.message.ImSignIn;
import com.dornevik.mars.business.message.im.config.ImManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The IM connection follows the process: dropped when the app goes to the background, back when it returns; an IM logout ends the session. */
@RunWith(RobolectricTestRunner.class)
public class ImLifecycleTest {

    @BeforeClass
    public static void startServers() throws Exception {
        ImSignIn.startServers();
    }

    @AfterClass
    public static void stopServers() {
        ImSignIn.stopServers();
    }

    @Test
    public void backgroundDisconnectsAndForegroundReconnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        hostCoreService(app);
        // the host's part: the system creates the manifest's providers at the start, Robolectric does not
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.dornevik.mars.lifecycle-trojan");
        SeedUser.signIn(new User());

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        MarsAppLike.get().initIMSDK();
        until(ImManager::isConnected);
        until(() -> ImSignIn.im.pushEvent("mobile_broadcast", "config_center_pull", "1") > 0);

        screen.pause().stop();
        until(() -> !ImManager.isConnected());
        until(() -> ImSignIn.im.pushEvent("mobile_broadcast", "config_center_pull", "1") == 0);

        screen.start().resume();
        until(ImManager::isConnected);
        until(() -> ImSignIn.im.pushEvent("mobile_broadcast", "config_center_pull", "1") > 0);
    }

    @Test
    public void theImLogoutEndsTheUsersSessionOnTheServer() throws Exception {
        ImSignIn.buyer();
        assertTrue(ImSignIn.im.conversations().online().contains("10001"));
        // the IM library's sign-out call (ZanIMManager.logout sends it), while the user is signed in
        ZanIMManager.INSTANCE.getAPI().logout().subscribe();
        until(() -> !ImSignIn.im.conversations().online().contains("10001"));
    }
}
