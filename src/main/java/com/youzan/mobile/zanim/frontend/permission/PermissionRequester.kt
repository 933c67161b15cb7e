/*
 * Requests runtime permissions through RxPermissions and routes each per-permission result to
 * either the request's grant action or its denied strategy. The host is validated first, then
 * resolved to its activity, which must be a FragmentActivity.
 */
package com.youzan.mobile.zanim.frontend.permission

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object PermissionRequester {

    /**
     * The host must be an Activity or a support Fragment.
     */
    @JvmStatic
    fun requestPermissions(host: Any?, permission: PermissionRequest): Disposable {
        // Fails fast with NullPointerException or IllegalArgumentException before any request is
        // made.
        ensureHostType(host)
        // A support Fragment resolves to its activity; the cast fails if that activity is not a
        // FragmentActivity.
        val rxPermissions = RxPermissions(findActivity(host) as FragmentActivity)
        // requestEach emits one result per permission, so asking for camera and storage with only
        // camera granted runs grandAction once and the denied strategy once. Errors are dropped,
        // and the returned Disposable cancels the subscription.
        return rxPermissions
            .requestEach(*permission.permissions.toTypedArray())
            .subscribe({ permissionResult ->
                handleResult(host, permission, permissionResult)
            }, IgnoreErrorConsumer)
    }

    private fun handleResult(host: Any?, permission: PermissionRequest, result: Permission) {
        if (result.granted) {
            permission.grandAction()
        } else {
            // shouldShowRequestPermissionRationale is what selects the dialog or the plain toast
            // in the default strategy.
            permission.deniedStrategy.showDeniedDialog(findActivity(host) as Context, permission, result.shouldShowRequestPermissionRationale)
        }
    }

    private fun ensureHostType(host: Any?) {
        if (host == null) {
            throw NullPointerException("Activity or Fragment should not be null")
        }
        val isActivity = host is Activity
        val isSupportFragment = host is Fragment
        val isFragment = host is android.app.Fragment
        if (!isActivity && !isSupportFragment) {
            // A framework Fragment gets its own message, since only support Fragments are
            // accepted.
            if (isFragment) {
                throw IllegalArgumentException("Matisse needs android.support.v4.app.Fragment but not android.app.Fragment")
            } else {
                throw IllegalArgumentException("Caller must be an Activity or a Fragment.")
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun findActivity(host: Any?): Activity? {
        return when (host) {
            is Activity -> host
            is Fragment -> host.activity
            is android.app.Fragment -> host.activity
            else -> null
        }
    }

    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ignoreError(t)
        }

        fun ignoreError(t: Throwable) {

        }
    }

}
