package com.dornevik.mars.business.found;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.business.account.User;
import com.dornevik.mars.host.SeedUser;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.server.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test host of the content part (not a test): the stand-in server for each test class, a seeded
 * login, hosting; after each test the calls in flight answer and the user signs out.
 */
public abstract class ContentHost {

    protected static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("mars.server", server.baseUrl());
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @After
    public void drain() throws Exception {
        end();
    }

    /** Signs in as the seeded user 10001 (its token is one the server issued). */
    public static void login() {
        User user = new User();
        user.nickName = "mars";
        SeedUser.signIn(user);
    }

    /** End of a test: lets calls in flight answer, then signs out (the user store outlives the test). */
    public static void end() throws Exception {
        Idle.settle();
        if (UserManager.isLoggedIn()) {
            UserManager.logout();
            Idle.settle();
        }
    }

    /** Opens the next activity the app started (from the application or the given activity). */
    public static Activity next(Activity from) {
        Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Shows the fragment the way the app does (showAsActivity) and opens its host. */
    public static Activity host(BaseFragment fragment) {
        fragment.showAsActivity();
        return next(null);
    }

    /** Visible texts below a view, joined with "|". */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    public static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
