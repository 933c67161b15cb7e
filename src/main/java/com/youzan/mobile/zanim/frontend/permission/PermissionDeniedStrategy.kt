/*
 * Contract for telling the user that a requested permission was denied.
 */
package com.youzan.mobile.zanim.frontend.permission

import android.content.Context

interface PermissionDeniedStrategy {

    fun showDeniedDialog(context: Context, permissionRequest: PermissionRequest, showDialog: Boolean)

}
