/*
 * Abstract base that holds a target Activity or Fragment, with static factories that pick a
 * concrete requester by API level. Subclasses supply requestPermissions and shouldShowRationale,
 * and anyDenied and isDenied are built on shouldShowRationale.
 */
package com.youzan.mobile.zanpermissions.request;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Permission requester
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class PermissionRequester<T> {

  /**
   * Assigned only in the constructor; subclasses reach the Activity or Fragment through getTarget.
   */
  private T target;

  /**
   * Picks the implementation by API level; below 23 the legacy requester is returned, and its
   * requestPermissions throws IllegalStateException.
   */
  @NonNull public static PermissionRequester of(Activity activity) {
    if (Build.VERSION.SDK_INT < 23) {
      return new LegacyRequester(activity);
    } else {
      return new ActivityRequester(activity);
    }
  }

  /**
   * Support-library Fragment overload, using the same API-level split as the Activity one.
   */
  @NonNull public static PermissionRequester of(Fragment fragment) {
    if (Build.VERSION.SDK_INT < 23) {
      return new LegacyRequester(fragment);
    } else {
      return new SupportFragmentRequester(fragment);
    }
  }

  /**
   * Framework Fragment overload; it needs the fully qualified name because the support Fragment is
   * the imported one.
   */
  @NonNull public static PermissionRequester of(android.app.Fragment fragment) {
    if (Build.VERSION.SDK_INT < 23) {
      return new LegacyRequester(fragment);
    } else {
      return new AppFragmentRequester(fragment);
    }
  }

  public PermissionRequester(@NonNull T target) {
    this.target = target;
  }

  public abstract void requestPermissions(int requestCode, @NonNull String... permissions);

  /**
   * Returns true at the first permission for which isDenied holds; an empty list gives false.
   */
  public boolean anyDenied(@NonNull List<String> permissions) {
    for (String perm : permissions) {
      if (isDenied(perm)) {
        return true;
      }
    }
    return false;
  }

  // A permission whose rationale should not be shown counts as denied.
  public boolean isDenied(@NonNull String perm) {
    return !shouldShowRationale(perm);
  }

  public abstract boolean shouldShowRationale(@NonNull String perm);

  @NonNull public T getTarget() {
    return target;
  }
}
