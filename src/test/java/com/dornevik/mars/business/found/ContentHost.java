package com.dornevik.mars.business.found;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.business.account.User;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.server.StandInServer;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SignInModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Test host of the content part (not a test): the stand-in server, a seeded login, waiting, hosting. */
public final class ContentHost {

    private static StandInServer server;
    public static Activity current;

    private ContentHost() {
    }

    public static StandInServer server() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("mars.server", server.baseUrl());
        return server;
    }

    /** Signs in as the seeded user 10001 (its token is one the server issued). */
    public static void login() {
        SignInModel signIn = new SignInModel();
        signIn.accessToken = "seed-token-10001";
        signIn.refreshToken = "seed-refresh-10001";
        signIn.expiresIn = 3600;
        ZanAccount.services().accountStore().save(signIn);
        UserManager.refreshProvider();
        User user = new User();
        user.adminId = 10001;
        user.nickName = "mars";
        UserManager.setUser(user);
    }

    /** Idles the main looper until the condition holds (the app's network runs on real threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // each test's app chains its crash handlers onto the last test's: print crashes plainly
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        for (int i = 0; i < 800; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(25);
        }
        if (current != null) {
            dump(current.getWindow().getDecorView(), "");
        }
        java.util.List<String> calls = server.state().requests();
        throw new AssertionError("timed out waiting; last calls: " + calls.subList(Math.max(0, calls.size() - 8), calls.size()));
    }

    /** End of a test: lets calls in flight answer, then signs out (the user store outlives the test). */
    public static void end() throws Exception {
        settle();
        if (UserManager.isLoggedIn()) {
            UserManager.logout();
            settle();
        }
    }

    public static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(40);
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
            current = Robolectric.buildActivity(c, intent).setup().get();
            return current;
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

    private static void dump(View v, String indent) {
        String extra = v instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) v).getAdapter() != null
                ? " items=" + ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount() : "";
        System.out.println(indent + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + extra
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup && indent.length() < 60) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + " ");
            }
        }
    }

    public static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
