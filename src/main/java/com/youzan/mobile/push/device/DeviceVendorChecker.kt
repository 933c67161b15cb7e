package com.youzan.mobile.push.device

import android.content.Context
import android.os.Build

/**
 * Tells the phone maker from Build.MANUFACTURER / Build.BRAND, to pick the vendor push channel.
 */
object DeviceVendorChecker {

    private fun matches(vararg names: String): Boolean {
        val manufacturer = (Build.MANUFACTURER ?: "").lowercase()
        val brand = (Build.BRAND ?: "").lowercase()
        return names.any { manufacturer.contains(it) || brand.contains(it) }
    }

    @JvmStatic
    fun isXiaomi() = matches("xiaomi", "redmi")

    @JvmStatic
    fun isHuawei() = matches("huawei", "honor")

    @JvmStatic
    @JvmOverloads
    fun isMeizu(context: Context? = null) = matches("meizu")

    @JvmStatic
    fun isOppo() = matches("oppo", "realme", "oneplus")

    @JvmStatic
    fun isVivo() = matches("vivo")

    @JvmStatic
    fun isSamsung() = matches("samsung")
}
