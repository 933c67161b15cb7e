package com.dornevik.mars.business.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.server.StandInServer;
import com.google.gson.JsonObject;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.zanim.CoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What the account tests share: the stand-in server, a signed-in user, a press. */
public final class AccountTesting {

    private AccountTesting() {
    }

    /** The stand-in server, with the app's hosts pointed at it. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("mars.server", server.baseUrl());
        return server;
    }

    public static void stopServer(StandInServer server) {
        server.stop();
    }

    /** The host hands the IM client its service's binder, as the system does on a device. */
    public static void bindImService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.setupService(CoreService.class).onBind(null));
    }

    /** The app as a login leaves it: the server's tokens of the user in the account store, and the user. */
    public static void signIn(StandInServer server, long userId, long expiresIn) {
        JsonObject session = server.state().login(userId);
        SignInModel signIn = new SignInModel();
        signIn.accessToken = session.get("accessToken").getAsString();
        signIn.refreshToken = session.get("refreshToken").getAsString();
        signIn.sessionId = session.get("sessionId").getAsString();
        signIn.expiresIn = expiresIn;
        ZanAccount.services().accountStore().save(signIn);
        User user = new User();
        user.adminId = userId;
        UserManager.setUser(user);
        UserManager.refreshProvider();
    }

    /** A finger down and up on the view (as long as a person's press), as the behaviour-checked buttons take it. */
    public static void press(View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1000); // a button takes one press a second
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.sleep(300);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
