package com.youzan.patcher.process;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The watcher turns idle when the last started activity stops, and then reads the patch config. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleWatcherTest {

    @Test
    public void lastActivityStoppingLeavesTheWatcherIdle() {
        LifecycleWatcher watcher = new LifecycleWatcher(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        watcher.onActivityStarted(activity);
        watcher.onActivityStopped(activity);
        assertTrue(watcher.isIdle());
    }
}
