package com.youzan.mobile.zandeviceinfo;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Facts about the device and app that requests and reports carry. init/initialize must run first;
 * before that the context-based values are empty.
 */
public final class DeviceInfo {

    private static final String PREFS_NAME = "zan_device_info";
    private static final String KEY_UUID = "device_uuid";

    private static Context appContext;
    private static String uuid;

    private DeviceInfo() {
    }

    public static void initialize(Application application) {
        init(application);
    }

    public static synchronized void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same
     * until the app data is cleared.
     */
    public static synchronized String getUuid() {
        if (uuid == null && appContext != null) {
            SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            uuid = prefs.getString(KEY_UUID, null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_UUID, uuid).apply();
            }
        }
        return uuid == null ? "" : uuid;
    }

    public static String getDeviceId() {
        return getUuid();
    }

    public static String getAppId() {
        return appContext == null ? "" : appContext.getPackageName();
    }

    public static String getDeviceType() {
        return "android";
    }

    public static String getOs() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.DISPLAY;
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    /**
     * Apps can't read the IMEI or the MAC address on current Android versions; both are empty.
     */
    public static String getImei() {
        return "";
    }

    public static String getMacAddress() {
        return "";
    }

    /**
     * The device's first non-loopback IPv4 address, or "" when it has none.
     */
    public static String getRemoteIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network interfaces
        }
        return "";
    }

    public static Double getGeoLatitude() {
        Location location = lastLocation();
        return location == null ? null : location.getLatitude();
    }

    public static Double getGeoLongitude() {
        Location location = lastLocation();
        return location == null ? null : location.getLongitude();
    }

    /**
     * The last known location of any provider; null without the location permission.
     */
    @SuppressLint("MissingPermission")
    private static Location lastLocation() {
        if (appContext == null
                || (appContext.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && appContext.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }
}
