package com.dornevik.mars.medium;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Test host: runs the main looper while background work (RxJava io, OkHttp) goes on. */
public final class Idle {

    private Idle() {
    }

    /** Idles the main looper until the condition holds (or ~20 s pass); returns the last answer. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Boolean done = condition.call();
            if (done != null && done) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits for the next activity started from the application or the given activity (may be null). */
    public static Intent started(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = nextStarted(from)) != null);
        return next[0];
    }

    /** The next activity started from the application or the given activity (may be null). */
    public static Intent nextStarted(Activity from) {
        Intent next = from == null ? null : shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
