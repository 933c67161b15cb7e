/*
 * Keeps the first non-null location from LocationUtils.getBestLocation in a static field and
 * returns it on later calls without asking again; while no location is found, each call retries.
 */
package com.dornevik.mars.medium.account;

import android.location.Location;
import android.support.annotation.Nullable;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.LocationUtils;
import com.dornevik.mars.medium.util.LogUtils;

public class LocationCache {

    private static final String TAG = "a";

    private static Location location = null;

    @Nullable
    public static Location getLocation() {
        if (location == null) {
            location = LocationUtils.getBestLocation(MarsAppLike.application());
        }
        if (location == null) {
            return null;
        }
        // Logged only when a location is present, as its JSON form.
        LogUtils.logDebug(TAG, "location %s", JsonUtils.toJson(location));
        return location;
    }

}
