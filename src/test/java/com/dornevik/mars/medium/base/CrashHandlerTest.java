package com.dornevik.mars.medium.base;

import android.app.Activity;

import com.dornevik.mars.ActivityStackTracker;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** CrashHandler installed by the app's start; the activity stack it finishes on a crash. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsCaughtAndToldToTheUser() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        String told = RuntimeEnvironment.getApplication().getString(R.string.uncaught_exception);
        assertTrue(Idle.until(() -> told.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void stackFinishesWhatIsOpenAndSurvivesBeingEmptied() {
        ActivityStackTracker tracker = new ActivityStackTracker();
        Activity first = Robolectric.buildActivity(Activity.class).get();
        tracker.addActivity(first);
        tracker.removeActivity(first);
        tracker.removeActivity(first);
        tracker.finishAll();
        assertFalse(first.isFinishing());

        Activity second = Robolectric.buildActivity(Activity.class).get();
        Activity third = Robolectric.buildActivity(Activity.class).get();
        tracker.addActivity(second);
        tracker.addActivity(third);
        tracker.addActivity(third);
        tracker.finishAll();
        assertTrue(second.isFinishing() && third.isFinishing());
    }
}
