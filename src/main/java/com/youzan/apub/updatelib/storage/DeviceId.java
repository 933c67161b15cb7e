/*
 * Produces a per-install UUID once and stores it in private shared preferences, so later calls
 * return the same value. On first use it derives a name-based UUID from ANDROID_ID, then falls
 * back to the telephony device id and finally to a random UUID. It overwrites the UUID's first
 * character with a digit recording which source was used. The result is cached in a static
 * volatile field; the method is synchronized and also re-checks under a class lock.
 */
package com.youzan.apub.updatelib.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceId {
    private static volatile UUID deviceUuid;
    private static String tag = "0";

    @NonNull
    public static synchronized UUID getDeviceId(final Context context) {
        if (deviceUuid == null) {
            synchronized (DeviceId.class) {
                if (deviceUuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences("com_youzan_apub_device_id.xml", Context.MODE_PRIVATE);
                    final String id = prefs.getString("device_id", null);

                    if (id != null) {
                        deviceUuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        try {
                            // The ANDROID_ID value listed here is treated like a missing one and
                            // skipped.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                tag = "1";
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                final String deviceId = (tm == null ? null : tm.getDeviceId());
                                // A null id, or either listed value compared in lower case, falls
                                // back to a random UUID.
                                if (deviceId == null || "0123456789abcdef".equals(deviceId.toLowerCase()) || "000000000000000".equals(deviceId.toLowerCase())) {
                                    tag = "3";
                                    deviceUuid = UUID.randomUUID();
                                } else {
                                    tag = "2";
                                    deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            tag = "3";
                            deviceUuid = UUID.randomUUID();
                        } finally {
                            // the tag replaces the first digit, showing where the id came from
                            String sid = tag + deviceUuid.toString().substring(1);
                            deviceUuid = UUID.fromString(sid);
                        }
                        prefs.edit().putString("device_id", deviceUuid.toString()).apply();
                    }
                }
            }
        }
        return deviceUuid;
    }
}
