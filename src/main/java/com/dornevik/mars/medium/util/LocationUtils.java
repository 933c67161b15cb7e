/*
 * Picks a last known device location without starting any new fix. It asks the GPS and network
 * providers in turn, and a failure from either is logged without stopping the other. With two
 * results it returns the newer one. The result is null when the context, the location service or
 * both providers give nothing.
 */
package com.dornevik.mars.medium.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {
    public static Location getBestLocation(Context context) {
        if (context == null) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location gpsLocation = null;
        Location networkLocation = null;

        try {
            // Disabled providers are skipped; a missing permission or a missing provider throws,
            // and that case is only logged.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException e) {
            LogUtils.logExceptionWithMessage("LocationUtils", e, "Failed to retrieve GPS location: access appears to be disabled.");
        } catch (IllegalArgumentException e) {
            // This can happen if the device does not have a GPS provider at all.
            LogUtils.logExceptionWithMessage("LocationUtils", e, "Failed to retrieve GPS location: device has no GPS provider.");
        }

        try {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            LogUtils.logDebug("LocationUtils", "Failed to retrieve network location: access appears to be disabled.");
        } catch (IllegalArgumentException e) {
            LogUtils.logDebug("LocationUtils", "Failed to retrieve network location: device has no network provider.");
        }

        // Neither provider had a cached fix.
        if (gpsLocation == null && networkLocation == null) {
            return null;
        }

        // If either is null, try and return the other.
        if (gpsLocation == null || networkLocation == null) {
            // Exactly one provider returned a fix, so that one is used.
            return gpsLocation != null ? gpsLocation : networkLocation;
        }

        // Otherwise, prefer the most recent of the two.
        if (gpsLocation.getTime() > networkLocation.getTime()) {
            // Equal timestamps fall through to the network fix.
            return gpsLocation;
        } else {
            return networkLocation;
        }
    }
}
