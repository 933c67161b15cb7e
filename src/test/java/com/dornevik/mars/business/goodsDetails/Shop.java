package com.dornevik.mars.business.goodsDetails;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.business.account.User;
import com.dornevik.mars.medium.account.UserManager;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SignInModel;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Test host help for the shopping part: wait for the app's real background work, sign in a seeded user. */
public final class Shop {

    /** The stand-in server of the running test class, for failure messages. */
    public static com.dornevik.mars.server.StandInServer server;

    private Shop() {
    }

    /** Runs the main looper until the condition holds (background RxJava / OkHttp threads are real). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // The app's crash handlers chain to themselves across test applications; print instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        org.robolectric.shadows.ShadowLog.stream = System.out;
        for (int i = 0; i < 800; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // views not there yet
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached; on screen: " + screenTexts()
                + (server == null ? "" : "; server saw last: " + last(server.state().requests())));
    }

    private static java.util.List<String> last(java.util.List<String> requests) {
        return requests.subList(Math.max(0, requests.size() - 6), requests.size());
    }

    /** The texts of every window now shown, for a failure message. */
    public static java.util.List<String> screenTexts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            for (Object view : (java.util.List<?>) global.getClass().getMethod("getWindowViews").invoke(global)) {
                collect((View) view, texts);
            }
        } catch (ReflectiveOperationException e) {
            texts.add(e.toString());
        }
        return texts;
    }

    /** The shown texts under one root. */
    public static java.util.List<String> texts(View root) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, java.util.List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lets the main looper and background calls run for a while. */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    /** Signs in the stand-in server's seeded user 10001 (token issued by the server's data). */
    public static void signIn() {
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

    /**
     * Taps the text as a finger would: the nearest view that takes clicks, else the list row
     * (ListView / GridView item click, RecyclerView touch) that holds it.
     */
    public static void tap(View root, String text) {
        View view = text(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " among " + screenTexts());
        }
        while (true) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            Object parent = view.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            if (parent instanceof android.support.v7.widget.RecyclerView) {
                View list = (View) parent;
                long t = android.os.SystemClock.uptimeMillis();
                float x = view.getLeft() + view.getWidth() / 2f;
                float y = view.getTop() + view.getHeight() / 2f;
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
            if (!(parent instanceof View)) {
                throw new AssertionError(text + " takes no taps");
            }
            view = (View) parent;
        }
    }

    /** A shown TextView under root whose text contains the given text. */
    public static TextView text(View root, String text) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
