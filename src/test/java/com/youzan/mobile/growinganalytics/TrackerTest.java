package com.youzan.mobile.growinganalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dornevik.mars.ActivityStackTracker;
import com.dornevik.mars.R;
import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Scanner;

/** Events from the app's tracking calls reach the tracking host; crashes pass the app's handler chain once. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    private static JsonObject trackedEvent(String id) throws Exception {
        try (InputStream in = new URL(server.get().baseUrl() + "/_stand-in/track").openStream()) {
            String text = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            for (JsonElement e : new JsonParser().parse(text).getAsJsonObject().getAsJsonArray("events")) {
                if (id.equals(e.getAsJsonObject().get("ei").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject awaitEvent(String id) throws Exception {
        Idle.until(() -> trackedEvent(id) != null);
        return trackedEvent(id);
    }

    @Test
    public void eventsCarryTheSignedInUserUntilLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        com.youzan.mobile.analytics.Analytics.getInstance().userLogin(app, "50001");
        com.dornevik.mars.medium.util.Tracker.trackEvent(app, "view_goods", "view", "goods");
        assertEquals("50001", awaitEvent("view_goods").get("user_key").getAsString());

        com.youzan.mobile.analytics.Analytics.getInstance().userLogout(app, "50001");
        com.dornevik.mars.medium.util.Tracker.trackEvent(app, "view_shop", "view", "shop");
        assertEquals("", awaitEvent("view_shop").get("user_key").getAsString());
    }

    @Test
    public void anEventTheAppTracksIsStoredThenPostedToTheTrackingHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // granted on install
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        HashMap<String, String> params = new HashMap<>();
        params.put("banner_id", "open_page~ad_image~1");
        com.dornevik.mars.medium.util.Tracker.trackEvent(app, "click_open_page", "click", params, "open_page");

        JsonObject event = awaitEvent("click_open_page");
        assertEquals("click", event.get("et").getAsString());
        assertEquals("open_page", event.get("pt").getAsString());
        assertEquals("open_page~ad_image~1", event.getAsJsonObject("params").get("banner_id").getAsString());
        // the app id the app gives its tracker (Tracker.init)
        assertEquals("choice", event.get("app_id").getAsString());
    }

    @Test
    public void aCrashOnAPoolThreadPassesTheHandlersOnceAfterTheAppStartedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A later start in the same process (its Application's onCreate) installs the app's handler again.
        com.dornevik.mars.medium.base.CrashHandler.getInstance().init(app, new ActivityStackTracker());
        CrashHandler.Companion.install();

        final Throwable[] failed = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                // as the runtime hands an uncaught exception of a pool thread on
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                        new IllegalStateException("boom"));
            } catch (Throwable t) {
                failed[0] = t;
            }
        }, "pool-1-thread-1");
        worker.start();
        worker.join(15000);

        assertFalse("the handler chain came to an end", worker.isAlive());
        assertNull(failed[0]);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.uncaught_exception), ShadowToast.getTextOfLatestToast());
    }
}
