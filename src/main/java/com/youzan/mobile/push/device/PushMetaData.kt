/*
 * Reads push vendor credentials for Oppo, Xiaomi and Flyme from the app's manifest meta-data. Each
 * getter loads the application info with GET_META_DATA, looks up one fixed key and strips a
 * leading "zanpush_" prefix. A value stored as "zanpush_123" is returned as "123", and an
 * unprefixed value is returned unchanged. A missing package throws NameNotFoundException.
 */
package com.youzan.mobile.push.device

import android.content.Context
import android.content.pm.PackageManager

object PushMetaData {
    /**
     * An absent key gives null rather than an exception, because removePrefix runs only on a
     * non-null string.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getOppoAppKey(context: Context): String? {
        return context.packageManager.getApplicationInfo(context.packageName,
                PackageManager.GET_META_DATA).metaData.getString("com.oppo.push.appKey")?.removePrefix(
                "zanpush_")
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getOppoAppSecret(context: Context): String? {
        return context.packageManager.getApplicationInfo(context.packageName,
                PackageManager.GET_META_DATA).metaData.getString("com.oppo.push.appSecret")?.removePrefix(
                "zanpush_")
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getXiaomiAppKey(context: Context): String? {
        return context.packageManager.getApplicationInfo(context.packageName,
                PackageManager.GET_META_DATA).metaData.getString("com.xiaomi.mipush.client.appkey")?.removePrefix(
                "zanpush_")
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getXiaomiAppId(context: Context): String? {
        return context.packageManager.getApplicationInfo(context.packageName,
                PackageManager.GET_META_DATA).metaData.getString("com.xiaomi.mipush.client.appid")?.removePrefix(
                "zanpush_")
    }

    /**
     * Each getter does its own package-manager lookup, so reading both Flyme values costs two
     * lookups.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getFlymeAppId(context: Context): String? {
        return context.packageManager.getApplicationInfo(context.packageName,
                PackageManager.GET_META_DATA).metaData.getString("com.flyme.push.appid")?.removePrefix(
                "zanpush_")
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getFlymeAppKey(context: Context): String? {
        return context.packageManager.getApplicationInfo(context.packageName,
                PackageManager.GET_META_DATA).metaData.getString("com.flyme.push.appkey")?.removePrefix(
                "zanpush_")
    }

}
