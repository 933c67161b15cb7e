package com.dornevik.mars.business.message;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.business.account.User;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.host.SeedUser;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.server.ImServer;
import com.dornevik.mars.server.StandInServer;
import com.youzan.mobile.zanim.CoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test host of the IM screens (not a test): both stand-in servers, a signed-in buyer with a live IM connection, reading the screen. */
public final class ImHost {

    public static StandInServer server;
    public static ImServer im;

    /**
     * Started once for the test run: the IM connection (CoreService, ZanIMManager) lives as long as
     * the process, so the servers it is connected to must too.
     */
    public static synchronized void start() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
            im = ImServer.start(0, server);
        }
        System.setProperty("mars.server", server.baseUrl());
        System.setProperty("mars.im.server", im.address());
    }

    /** Leaves the servers to the next IM test class (they stop with the test process). */
    public static void stop() {
    }

    /** Buyer 10001 (seed token of users.json) signed in; CoreService's binder handed to bindService, then IM started as at login. */
    public static void login() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = new User();
        user.nickName = "小火星";
        user.account = "13800000001";
        SeedUser.signIn(user);
        // the IM session of the process stays signed in across tests, as in the app after one login
        if (!ImManager.isConnected()) {
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                    Robolectric.setupService(CoreService.class).onBind(null));
            ImManager.onLogin(app);
            Idle.until(ImManager::isConnected);
        }
    }

    /** The app's user goes (UserManager keeps it statically for the next test class); the IM session stays. */
    public static void logout() {
        UserManager.logout();
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The visible view showing exactly this text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of this class in the tree. */
    public static View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
