// Stand-in for the GrowingIO agent (com.growingio.android.sdk): no analytics are collected here, so every hook does nothing; not the vendor's code.
package com.growingio.android.sdk.agent;

import android.content.DialogInterface;
import android.widget.Toast;

public class VdsAgent {

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    /** False: no class is instrumented here, so callers skip the agent. */
    public static boolean isRightClass(String className, String methodName, String methodDesc, String targetClass) {
        return false;
    }

    public static void showToast(Toast toast) {
    }
}
