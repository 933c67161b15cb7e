package com.dornevik.mars.business.user;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.business.account.User;
import com.dornevik.mars.business.message.ImHost;
import com.dornevik.mars.host.SeedUser;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.server.StandInServer;
import com.youzan.mobile.zanim.CoreService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared host for the user part's tests: the stand-in server, a signed-in seed user. */
public abstract class UserPartTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("mars.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The app binds the IM service at start; under Robolectric the host hands over its binder. */
    @Before
    public void handOverImService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.setupService(CoreService.class).onBind(null));
    }

    @After
    public void signOut() {
        UserManager.logout();
    }

    /** Signs in the seed user 10001 with the token the stand-in server knows. */
    protected static void signIn() {
        User user = new User();
        user.nickName = "小火星";
        user.gender = 1;
        SeedUser.signIn(user);
    }

    /** True when the app started an activity of this class (the queue of started intents is drained). */
    protected static boolean started(Class<?> type) {
        boolean found = false;
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            found |= i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the next activity the app started, as the system would. */
    protected static <T extends Activity> T openNext(Class<T> type) throws Exception {
        Intent intent = nextStarted();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the row or button a user finds by its label: the label's first clickable view, which must have a height. */
    protected static void tap(View root, String label) {
        ShadowLooper.idleMainLooper();
        View view = ImHost.find(root, label);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null || view.getHeight() == 0) {
            fail("no row to tap labelled " + label + " in " + describe(root));
        }
        view.performClick();
    }

    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** What the screen holds, for a failure message. */
    protected static String describe(View view) {
        StringBuilder b = new StringBuilder(view.getClass().getSimpleName()).append('[').append(view.getWidth())
                .append('x').append(view.getHeight()).append(view.isShown() ? " shown" : "");
        if (view instanceof TextView) {
            b.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) view).getAdapter() != null) {
            b.append(" items=").append(((android.support.v7.widget.RecyclerView) view).getAdapter().getItemCount());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(' ').append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.append(']').toString();
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
