/*
 * Works out whether the app is in the foreground by counting started activities through the
 * Application's activity lifecycle callbacks. It tells each listener when that count rises from
 * zero (foreground) or falls back to zero (background). register creates one shared tracker and
 * hooks it into the Application. Listeners must be added to the instance that register returns.
 */
package com.youzan.mobile.app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
  /**
   * Set on each resume and set back to null on pause, so it is null while no activity is resumed.
   */
  private WeakReference<Activity> resumedActivity;

  /**
   * Static, so it is shared by every instance; it goes up by one on each start and down by one on
   * each stop, and never below zero.
   */
  private static int startedActivityCount;

  private static ForegroundTracker instance;

  /**
   * Set to true by notifyEnterBackground and to false by notifyEnterForeground.
   */
  private boolean inBackground;

  private List<ForegroundStateListener> listeners = new ArrayList<>();

  private ForegroundTracker() {

    // Empty Constructor
  }

  public void addListener(ForegroundStateListener listener) {
    // Adding the same listener again, as judged by equals, does nothing.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public static ForegroundTracker register(Application app) {
    // Creates the tracker on the first call and reuses it after that.
    if (null == instance) {
      instance = new ForegroundTracker();
    }

    app.registerActivityLifecycleCallbacks(instance);

    return instance;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    // NO NEED TO IMPL
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // Only a start from zero counts as entering the foreground: 0 becomes 1 with a notice, while a
    // second start goes from 1 to 2 with none.
    if (startedActivityCount == 0) {
      notifyEnterForeground();
    }

    startedActivityCount++;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    resumedActivity = new WeakReference<Activity>(activity);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    resumedActivity = null;
  }

  @Override
  public void onActivityStopped(Activity activity) {
    // Guard keeps a stop that has no matching start from making the count negative.
    if (startedActivityCount > 0) {
      startedActivityCount--;
    }
    // The last stop, going from 1 to 0, reports background; a stop while the count is already 0
    // reports it again.
    if (startedActivityCount == 0) {
      notifyEnterBackground();
    }
  }

  public void notifyEnterBackground() {
    inBackground = true;

    // Listeners are called in the order they were added.
    for (ForegroundStateListener listener : listeners) {
      listener.onEnterBackground();
    }
  }

  public void notifyEnterForeground() {
    inBackground = false;
    for (ForegroundStateListener listener : listeners) {
      listener.onEnterForeground();
    }

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    // NO NEED TO IMPL
  }

  @Override
  public void onActivityDestroyed(Activity activity) {

    // NO NEED TO IMPL
  }
}
