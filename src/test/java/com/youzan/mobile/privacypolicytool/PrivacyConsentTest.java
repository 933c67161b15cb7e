package com.youzan.mobile.privacypolicytool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.event.CloseAppEvent;
import com.dornevik.mars.medium.event.GuideEvent;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWelcomeActivity;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWelcomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The consent screen of the first launch, joined to the app's start by its accept/reject callback. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    public static class Events {
        final List<Object> seen = new ArrayList<>();

        public void onEventMainThread(GuideEvent event) {
            seen.add(event);
        }

        public void onEventMainThread(CloseAppEvent event) {
            seen.add(event);
        }
    }

    private final Events events = new Events();

    @Before
    public void listen() {
        EventBusUtils.register(events);
    }

    @After
    public void stopListening() {
        EventBusUtils.unregister(events);
    }

    @Test
    public void allowStoresTheConsentAndLetsTheStartGoOn() {
        PrivacyWelcomeActivity activity = Robolectric.buildActivity(PrivacyWelcomeActivity.class).setup().get();
        assertFalse(PrivacyPolicyManager.INSTANCE.isPrivacyAgreed(activity));

        activity.findViewById(R.id.btn_allow).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PrivacyPolicyManager.INSTANCE.isPrivacyAgreed(activity));
        assertTrue(activity.isFinishing());
        assertEquals(1, events.seen.size());
        assertTrue(events.seen.get(0) instanceof GuideEvent);
    }

    @Test
    public void notAllowingStoresNothingAndClosesTheApp() {
        PrivacyWelcomeActivity activity = Robolectric.buildActivity(PrivacyWelcomeActivity.class).setup().get();

        activity.findViewById(R.id.btn_not_allow).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PrivacyPolicyManager.INSTANCE.isPrivacyAgreed(activity));
        assertTrue(activity.isFinishing());
        assertEquals(1, events.seen.size());
        assertTrue(events.seen.get(0) instanceof CloseAppEvent);
    }

    @Test
    public void aDeniedPermissionBringsTheSecondConfirmationWhichLeadsToTheAppsSettings() {
        PrivacyWelcomeActivity activity = Robolectric.buildActivity(PrivacyWelcomeActivity.class).setup().get();
        PrivacyWelcomeFragment welcome = (PrivacyWelcomeFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);

        welcome.onRequestPermissionsResult(10001, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(events.seen.isEmpty());

        // denied for good (no rationale to show): confirming opens the app's settings
        sheet.findViewById(R.id.red_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
