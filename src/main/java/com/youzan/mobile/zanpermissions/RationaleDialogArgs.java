/*
 * Reads rationale-dialog settings out of a Bundle and turns them into an AlertDialog whose two
 * buttons share one click listener.
 */
package com.youzan.mobile.zanpermissions;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

/* package */ class RationaleDialogArgs {
  int positiveButton;
  int negativeButton;
  String rationaleMsg;
  int requestCode;
  String[] permissions;

  /**
   * Bundle keys must match the ones the caller wrote; a missing int key reads as 0, and a missing
   * string or array reads as null.
   */
  RationaleDialogArgs(Bundle arguments) {
    this.positiveButton = arguments.getInt("positiveButton");
    this.negativeButton = arguments.getInt("negativeButton");
    this.rationaleMsg = arguments.getString("rationaleMsg");
    this.requestCode = arguments.getInt("requestCode");
    this.permissions = arguments.getStringArray("permissions");
  }

  /**
   * setCancelable(false) stops back presses and outside taps from closing the dialog, so it closes
   * through a button; the shared listener tells the buttons apart by its which argument.
   */
  AlertDialog buildDialog(Context context,
      DialogInterface.OnClickListener listener) {
    return new AlertDialog.Builder(context)
        .setCancelable(false)
        .setPositiveButton(positiveButton, listener)
        .setNegativeButton(negativeButton, listener)
        .setMessage(rationaleMsg)
        .create();
  }
}
