package com.youzan.mobile;

import android.content.Context;

import com.youzan.mobile.db.ClusterStore;

/**
 * Process-wide storage of the in-house libraries: the cluster key/value database and the
 * {@link LocalStorage} preferences. initialize must run before either is read.
 */
public final class AppComponent {

    private AppComponent() {
    }

    public static synchronized void initialize(Context context) {
        if (ClusterStore.get() == null) {
            ClusterStore.initialize(context.getApplicationContext());
        }
        LocalStorage.init(context);
    }

    public static ClusterStore clusterStore() {
        return ClusterStore.get();
    }
}
