package com.youzan.mobile.zanim.frontend.permission

/**
 * Data representation of a permission request.
 *
 * @property permissions List of permissions to request.
 * @property rationaleMessage The message shown in the dialog when the permission has been denied.
 * @property deniedMessage The message shown as a toast when the permission has been denied, 0 for none.
 * @property grandAction The action which should be taken when permission has been granted.
 * @property deniedStrategy How a denied permission is reported to the user.
 */
data class PermissionRequest(val permissions: List<String>,
                             val rationaleMessage: Int,
                             val deniedMessage: Int = 0,
                             val grandAction: () -> Unit,
                             val deniedStrategy: PermissionDeniedStrategy = DialogDeniedStrategy())
