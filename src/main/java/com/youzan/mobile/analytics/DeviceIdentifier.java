/*
 * Produces one stable UUID for the device and keeps it both in a static field and in a private
 * preferences file, so later calls and later app runs return the same value. The first computation
 * prefers the Android ID, then the telephony device ID, then a random UUID, and the result is
 * written back to preferences.
 */
package com.youzan.mobile.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

@SuppressLint({"MissingPermission", "HardwareIds"})
class DeviceIdentifier {
    // Cached result; once set, it is returned without reading preferences again.
    private static volatile UUID uuid;

    static synchronized UUID getDeviceUuid(Context context) {
        if (uuid == null) {
            synchronized (DeviceIdentifier.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(
                            "device_id.xml", Context.MODE_PRIVATE);
                    final String id = prefs.getString("device_id", null);

                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        uuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(
                                context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store
                        // to a prefs file
                        try {
                            // An empty Android ID or that one fixed value is rejected; a usable ID
                            // gives a name-based UUID, so the same ID always maps to the same
                            // UUID.
                            if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final TelephonyManager tm = (TelephonyManager) context
                                        .getSystemService(Context.TELEPHONY_SERVICE);
                                // Without a telephony service or a device ID, a random UUID is
                                // used, and only the stored preference keeps it stable across
                                // runs.
                                final String deviceId = (tm != null ? tm.getDeviceId() : null);

                                uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId
                                        .getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is always supported by the platform, so this only turns a
                            // checked exception into an unchecked one.
                            throw new RuntimeException(e);
                        }
                        prefs.edit().putString("device_id", uuid.toString()).apply();
                    }
                }
            }
        }
        return uuid;
    }
}
