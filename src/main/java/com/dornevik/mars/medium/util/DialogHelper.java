/*
 * Builds support-library AlertDialog builders, adding a message, a positive button or
 * non-cancelable mode to a plain builder and returning it unshown so callers can set more before
 * showing it. It also offers a guard that says whether an Activity can still host a dialog.
 */
package com.dornevik.mars.medium.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

public class DialogHelper {

    public static AlertDialog.Builder newBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static AlertDialog.Builder newBuilderWithMessage(Context context, int message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder newBuilderWithMessage(Context context, String message) {
        return newBuilder(context).setMessage(message);
    }

    /**
     * The positive button has no listener, so tapping it only dismisses the dialog, which
     * AlertDialog buttons do by default.
     */
    public static AlertDialog.Builder newBuilderWithButton(Context context, String message, @StringRes int message_btn) {
        return newBuilderWithMessage(context, message).setPositiveButton(message_btn, null);
    }

    public static AlertDialog.Builder newBuilderWithButton(Context context, @StringRes int message, @StringRes int message_btn) {
        return newBuilderWithMessage(context, message).setPositiveButton(message_btn, null);
    }

    public static AlertDialog.Builder newNonCancelableBuilder(Context context, @StringRes int message) {
        AlertDialog.Builder builder = newBuilder(context).setMessage(message);
        builder.setCancelable(false); // back button will not dismiss dialog
        return builder;
    }

    /**
     * True when the activity is null or already finishing, so callers can skip attaching a dialog
     * to it.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
