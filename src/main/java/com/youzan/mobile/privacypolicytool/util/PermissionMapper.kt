/*
 * Expands the permission keys passed to PrivacyPolicyManager.init as firstRequestPermissions into
 * Android manifest permission names. getRequiredPermissions walks that list in order and
 * concatenates each key's expansion. Before init, or with no keys, it returns an empty list.
 */
package com.youzan.mobile.privacypolicytool.util

import android.Manifest
import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager

class PermissionMapper {
    companion object {
        fun getRequiredPermissions(): List<String> {
                val results: MutableList<String> = ArrayList()
                val firstRequestPermissions = PrivacyPolicyManager.firstRequestPermissions
                if (firstRequestPermissions != null) {
                    for (permission in firstRequestPermissions) {
                        // Duplicate keys repeat their permissions; for example ["PERM_CAMERA",
                        // "PERM_LOCATION", "PERM_CAMERA"] yields CAMERA, ACCESS_COARSE_LOCATION,
                        // ACCESS_FINE_LOCATION, CAMERA.
                        results.addAll(toPermissions(permission))
                    }
                }
                return results
            }

        private fun toPermissions(permission: String): List<String> {
            val results: MutableList<String> = ArrayList()
            // Some keys map to pairs, such as location to coarse and fine. Any unrecognised key,
            // including a differently cased one, contributes nothing rather than raising an error.
            when (permission) {
                "PERM_LOCATION" -> {
                    results.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    results.add(Manifest.permission.ACCESS_FINE_LOCATION)
                }
                "PERM_CAMERA" -> {
                    results.add(Manifest.permission.CAMERA)
                }
                "PERM_RECORD_AUDIO" -> {
                    results.add(Manifest.permission.RECORD_AUDIO)
                }
                "PERM_READ_PHONE_STATE" -> {
                    results.add(Manifest.permission.READ_PHONE_STATE)
                }
                "PERM_READ_WRITE_EXTERNAL_STORAGE" -> {
                    results.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                    results.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                "PERM_BLUETOOTH" -> {
                    results.add(Manifest.permission.BLUETOOTH)
                    results.add(Manifest.permission.BLUETOOTH_ADMIN)
                }
                else -> {
                }
            }
            return results
        }
    }
}
