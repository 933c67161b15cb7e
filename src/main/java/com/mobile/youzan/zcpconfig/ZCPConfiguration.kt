package com.mobile.youzan.zcpconfig

/**
 * Sizes and place of the bundle cache.
 */
class ZCPConfiguration(private val maxCacheSize: Int, private val memCacheSize: Int, private val configCacheDir: String) {

    fun maxCacheSize(): Int = maxCacheSize

    fun memCacheSize(): Int = memCacheSize

    fun configCacheDir(): String = configCacheDir

    companion object {
        /** 500 MB on disk, 30 bundles in memory, in the "zconfig" cache folder. */
        @JvmField
        val DEFAULT = ZCPConfiguration(1024 * 1024 * 500, 30, "zconfig")
    }
}
