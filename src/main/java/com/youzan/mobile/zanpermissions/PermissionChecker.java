package com.youzan.mobile.zanpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.youzan.mobile.zanpermissions.request.PermissionRequester;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Entry point of the permission library: checks, requests, result dispatch to
 * {@link PermissionCallbacks} (and to methods annotated with {@link PermissionRequest}), and the
 * dialogs shown when permissions stay denied.
 */
public final class PermissionChecker {

    private static final String TAG = "PermissionChecker";

    private PermissionChecker() {
    }

    public static boolean hasPermission(Context context, @NonNull String permission) {
        return hasPermissions(context, permission);
    }

    /**
     * Below API 23 permissions are granted at install time, so this is always true there.
     */
    public static boolean hasPermissions(Context context, @NonNull String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (context == null) {
            return false;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(@NonNull Activity host, int requestCode, @NonNull String... perms) {
        if (hasPermissions(host, perms)) {
            notifyAlreadyHasPermissions(host, requestCode, perms);
            return;
        }
        PermissionRequester.of(host).requestPermissions(requestCode, perms);
    }

    public static void requestPermissions(@NonNull Fragment host, int requestCode, @NonNull String... perms) {
        if (hasPermissions(host.getContext(), perms)) {
            notifyAlreadyHasPermissions(host, requestCode, perms);
            return;
        }
        PermissionRequester.of(host).requestPermissions(requestCode, perms);
    }

    public static void request(@NonNull Fragment host, int requestCode, @NonNull String... perms) {
        requestPermissions(host, requestCode, perms);
    }

    public static void requestPermission(@NonNull Fragment host, int requestCode, @NonNull String perm) {
        requestPermissions(host, requestCode, perm);
    }

    /**
     * Splits the result into granted and denied lists and reports both to every receiver that is a
     * {@link PermissionCallbacks}. When everything was granted, the receivers' methods annotated with
     * {@link PermissionRequest} for this request code run as well.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    public static void handleResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults, Object... receivers) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    public static void handlePermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults, Object... receivers) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    public static void handleRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                      @NonNull int[] grantResults, Object... receivers) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    public static void dispatchResult(int requestCode, @NonNull String[] permissions,
                                      @NonNull int[] grantResults, Object... receivers) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    /**
     * When one of the denied permissions was denied for good ("never ask again"), shows the dialog
     * that leads to the app's settings and returns true; otherwise returns false and shows nothing.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(@NonNull Activity host, String rationale,
                                                              @StringRes int positiveButton,
                                                              @StringRes int negativeButton,
                                                              @NonNull List<String> deniedPerms,
                                                              DialogResultListener listener) {
        if (!PermissionRequester.of(host).anyDenied(deniedPerms)) {
            return false;
        }
        new AppSettingsDialog.Builder(host)
                .setMessage(rationale)
                .setPositiveButton(positiveButton)
                .setNegativeButton(negativeButton)
                .setListener(listener)
                .build()
                .show();
        return true;
    }

    public static boolean checkDeniedPermissionsNeverAskAgain(@NonNull Fragment host, String rationale,
                                                              @StringRes int positiveButton,
                                                              @StringRes int negativeButton,
                                                              @NonNull List<String> deniedPerms,
                                                              DialogResultListener listener) {
        if (!PermissionRequester.of(host).anyDenied(deniedPerms)) {
            return false;
        }
        new AppSettingsDialog.Builder(host)
                .setMessage(rationale)
                .setPositiveButton(positiveButton)
                .setNegativeButton(negativeButton)
                .setListener(listener)
                .build()
                .show();
        return true;
    }

    public static boolean showSettingsDialog(@NonNull Activity host, String rationale, @StringRes int positiveButton,
                                             @StringRes int negativeButton, @NonNull List<String> deniedPerms,
                                             DialogResultListener listener) {
        return checkDeniedPermissionsNeverAskAgain(host, rationale, positiveButton, negativeButton, deniedPerms, listener);
    }

    public static boolean showDeniedDialog(@NonNull Activity host, String rationale, @StringRes int positiveButton,
                                           @StringRes int negativeButton, @NonNull List<String> deniedPerms,
                                           DialogResultListener listener) {
        return checkDeniedPermissionsNeverAskAgain(host, rationale, positiveButton, negativeButton, deniedPerms, listener);
    }

    public static boolean showPermissionDeniedDialog(@NonNull Activity host, String rationale, @StringRes int positiveButton,
                                                     @StringRes int negativeButton, @NonNull List<String> deniedPerms,
                                                     DialogResultListener listener) {
        return checkDeniedPermissionsNeverAskAgain(host, rationale, positiveButton, negativeButton, deniedPerms, listener);
    }

    public static boolean showPermissionDeniedDialog(@NonNull Fragment host, String rationale, @StringRes int positiveButton,
                                                     @StringRes int negativeButton, @NonNull List<String> deniedPerms,
                                                     DialogResultListener listener) {
        return checkDeniedPermissionsNeverAskAgain(host, rationale, positiveButton, negativeButton, deniedPerms, listener);
    }

    public static boolean showPermissionDenied(@NonNull Fragment host, String rationale, @StringRes int positiveButton,
                                               @StringRes int negativeButton, @NonNull List<String> deniedPerms,
                                               DialogResultListener listener) {
        return checkDeniedPermissionsNeverAskAgain(host, rationale, positiveButton, negativeButton, deniedPerms, listener);
    }

    public static boolean showRationale(@NonNull Activity host, String rationale, @StringRes int positiveButton,
                                        @StringRes int negativeButton, @NonNull List<String> deniedPerms,
                                        DialogResultListener listener) {
        return checkDeniedPermissionsNeverAskAgain(host, rationale, positiveButton, negativeButton, deniedPerms, listener);
    }

    public static boolean showRationaleDialog(@NonNull Fragment host, String rationale, @StringRes int positiveButton,
                                              @StringRes int negativeButton, @NonNull List<String> deniedPerms,
                                              DialogResultListener listener) {
        return checkDeniedPermissionsNeverAskAgain(host, rationale, positiveButton, negativeButton, deniedPerms, listener);
    }

    private static void notifyAlreadyHasPermissions(Object host, int requestCode, String[] perms) {
        int[] grantResults = new int[perms.length];
        Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
        onRequestPermissionsResult(requestCode, perms, grantResults, host);
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        if (receiver == null) {
            return;
        }
        Class clazz = receiver.getClass();
        while (clazz != null && !clazz.getName().startsWith("android.")) {
            for (Method method : clazz.getDeclaredMethods()) {
                PermissionRequest ann = method.getAnnotation(PermissionRequest.class);
                if (ann != null && ann.requestCode() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        if (!method.isAccessible()) {
                            method.setAccessible(true);
                        }
                        method.invoke(receiver);
                    } catch (IllegalAccessException e) {
                        PermissionLogger.logError(TAG, "runAnnotatedMethods", e);
                    } catch (InvocationTargetException e) {
                        PermissionLogger.logError(TAG, "runAnnotatedMethods", e);
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
