/*
 * Reports a denied permission with either an alert dialog or a toast, depending on whether the
 * system still allows explaining the request.
 */
package com.youzan.mobile.zanim.frontend.permission

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.widget.Toast

import com.youzan.mobile.zanim.R

class DialogDeniedStrategy : PermissionDeniedStrategy {

    override fun showDeniedDialog(context: Context, permissionRequest: PermissionRequest, showDialog: Boolean) {
        // When a rationale is allowed, the dialog shows rationaleMessage; Allow only dismisses it,
        // while Deny shows the denied toast.
        if (showDialog) {
            AlertDialog.Builder(context)
                    .setMessage(permissionRequest.rationaleMessage)
                    .setPositiveButton(R.string.zanim_allow, NoOpClickListener)
                    .setNegativeButton(R.string.zanim_deny, ToastOnClickListener(permissionRequest, context))
                    .show()
        } else {
            // A deniedMessage of 0 means no toast is wanted.
            if (permissionRequest.deniedMessage != 0) {
                Toast.makeText(context, permissionRequest.deniedMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }

    }

    /**
     * Keeps the context so the toast can be shown after a dialog button is tapped.
     */
    private class ToastOnClickListener(private val permissionRequest: PermissionRequest, private val context: Context) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            if (permissionRequest.deniedMessage != 0) {
                Toast.makeText(context, permissionRequest.deniedMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

}
