/*
 * Caches the permission keys granted to the signed-in IM account and answers whether given keys
 * are granted. loadPermissions subscribes to fetchPermissions, which requests the settings for the
 * account's kdtId and adminId and maps the response to its acl list. The result then replaces the
 * cached list through setPermissions. When IM is disabled every check passes. Until a load
 * succeeds the list is empty, so with IM on any check naming a key fails.
 */
package com.youzan.mobile.zanim.permission

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.frontend.conversation.remote.PermissionAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.response.PermissionResponse
import com.youzan.mobile.zanim.isImEnabled
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

object PermissionManager {
    private val permissionAPI = ServiceFactory.create(PermissionAPI::class.java)
    /**
     * This list is created empty on first access and then refilled in place by setPermissions.
     */
    private var permissionList: MutableList<String>? = null

    /** The manager itself, for callers that reach it as PermissionManager.instance. */
    val instance: PermissionManager get() = this
    fun isAvailable(): Boolean {
        return isImEnabled()
    }

    private fun getPermissionList(): MutableList<String> {
        if (permissionList == null) {
            permissionList = mutableListOf()
        }
        return permissionList!!
    }

    // Without IM every permission is granted
    fun hasPermissions(vararg permissionKeys: String): Boolean {
        // With IM on, every given key must be in the cached list. With no keys, the check passes,
        // because containsAll of an empty list is true.
        return !isAvailable() || (isAvailable() && getPermissionList().containsAll(permissionKeys.toList()))
    }

    @SuppressLint("CheckResult")
    fun loadPermissions(context: Context) {
        // The Disposable is not kept and errors are dropped, so a failed load leaves the previous
        // list in place.
        fetchPermissions(context).subscribe(PermissionManager.PermissionSubscriber,
                PermissionManager.IgnoreErrorConsumer)
    }

    @JvmStatic
    fun fetchPermissions(context: Context): Observable<List<String>> {
        Log.d("IM PermissionManager", "kdtId: ${ZanIMManager.imConfig.account.kdtId} adminId: ${ZanIMManager.imConfig.account.adminId}")
        // The IDs are read from ZanIMManager.imConfig at call time, so each fetch uses the account
        // configured at that moment.
        return permissionAPI.getPermissionSetting(ZanIMManager.imConfig.account.kdtId.toString(), ZanIMManager.imConfig.account.adminId.toString())
                .compose(ResponseTransformer(context))
                .map(AclExtractor)
    }

    @JvmStatic
    fun setPermissions(list: List<String>) {
        // Because the same list is cleared and refilled, an empty input removes every permission.
        getPermissionList().apply {
            clear()
            addAll(list)
        }
    }

    private object PermissionSubscriber : Consumer<List<String>> {
        override fun accept(list: List<String>) {
            savePermissions(list)
        }

        fun savePermissions(list: List<String>) {
            setPermissions(list)
        }
    }

    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ignoreError(t)
        }

        fun ignoreError(t: Throwable) {
        }
    }

    private object AclExtractor : Function<PermissionResponse, List<String>> {
        override fun apply(it: PermissionResponse): List<String> {
            return extractAcl(it)
        }

        fun extractAcl(it: PermissionResponse): List<String> {
            // A null acl becomes an empty list, so subscribers never get null.
            return it.response?.acl ?: emptyList()
        }
    }
}
