package com.dornevik.mars.business.goodsDetails;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.business.account.User;
import com.dornevik.mars.host.SeedUser;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.server.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Test host of the shopping part, the base of its test classes: a stand-in server per test class, the user
 * signed out after each test; signing in a seeded user, tapping and finding texts.
 */
public abstract class Shop {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("mars.server", server.baseUrl());
    }

    @After
    public void signOut() {
        UserManager.logout();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Signs in the stand-in server's seeded user 10001 (token issued by the server's data). */
    public static void signIn() {
        User user = new User();
        user.nickName = "mars";
        SeedUser.signIn(user);
    }

    /**
     * Taps the text as a finger would: the nearest view that takes clicks, else the list row
     * (ListView / GridView item click, RecyclerView touch) that holds it.
     */
    public static void tap(View root, String text) {
        View view = text(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " among " + Idle.screenTexts());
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
