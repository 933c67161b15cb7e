// Stand-in for the AndroidAnnotations 3.x API (org.androidannotations.api): the SDK level helper that 4.x no longer has; not the vendor's code.
package org.androidannotations.api;

import android.os.Build;

public final class SdkVersionHelper {

    private SdkVersionHelper() {
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
