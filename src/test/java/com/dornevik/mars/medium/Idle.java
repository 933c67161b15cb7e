package com.dornevik.mars.medium;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Test host: runs the main looper while background work (RxJava io, OkHttp, IM) goes on. */
public final class Idle {

    private Idle() {
    }

    /**
     * Idles the main looper (its clock 100 ms on a round) until the condition holds; a condition that
     * throws does not hold yet. Fails after 40 s with the texts on screen; returns true.
     */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        RuntimeException last = null;
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; Thread.sleep(25)) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    ShadowLooper.idleMainLooper();
                    return true;
                }
            } catch (RuntimeException notYet) {
                last = notYet;
            }
        }
        throw new AssertionError("condition not reached; on screen: " + screenTexts(), last);
    }

    /** Lets posted work, timers (the splash's) and calls in flight run: 10 s of the main looper's clock. */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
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

    /** The texts of every window now shown, for a failure message. */
    public static List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            for (Object view : (List<?>) global.getClass().getMethod("getWindowViews").invoke(global)) {
                texts.addAll(texts((View) view));
            }
        } catch (ReflectiveOperationException e) {
            texts.add(e.toString());
        }
        return texts;
    }

    /** The shown texts under one root. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
