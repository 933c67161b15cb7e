/*
 * Handles the rationale dialog's buttons. The positive button asks for args.permissions again
 * through PermissionRequester, issued from the host chosen when the listener was made. Any other
 * button reports every permission in args as denied to the callbacks. Each constructor takes the
 * dialog fragment's parent fragment as host if there is one, otherwise its activity.
 */
package com.youzan.mobile.zanpermissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;

import com.youzan.mobile.zanpermissions.request.PermissionRequester;

import java.util.Arrays;
import java.util.List;

/**
 * Click listener of the rationale dialog: requests the permissions again on the positive
 * button, otherwise reports them as denied.
 */
class RationaleDialogClickListener implements DialogInterface.OnClickListener{
    private RationaleDialogArgs args;
    /**
     * May be null, in which case a non-positive click reports nothing.
     */
    private PermissionCallbacks callbacks;
    private Object host;

    RationaleDialogClickListener(RationaleDialogFragmentCompat rationaleDialogFragment,RationaleDialogArgs args, PermissionCallbacks listener) {
        this.host = (rationaleDialogFragment.getParentFragment()!=null)?rationaleDialogFragment.getParentFragment():rationaleDialogFragment.getActivity();
        this.args=args;
        this.callbacks=listener;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    RationaleDialogClickListener(RationaleDialogFragment rationaleDialogFragment, RationaleDialogArgs args, PermissionCallbacks listener) {
        // getParentFragment on framework fragments needs API 17, so older versions always use the
        // activity.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            this.host = (rationaleDialogFragment.getParentFragment()!=null)?rationaleDialogFragment.getParentFragment():rationaleDialogFragment.getActivity();
        else
            this.host = rationaleDialogFragment.getActivity();
        this.args=args;
        this.callbacks=listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // A support fragment is checked first, then a framework fragment, then an activity;
            // anything else, including null, throws.
            if (host instanceof Fragment){
                PermissionRequester.of((Fragment)host).requestPermissions(this.args.requestCode, this.args.permissions);
            }else if(host instanceof android.app.Fragment){
                PermissionRequester.of((android.app.Fragment)host).requestPermissions(this.args.requestCode, this.args.permissions);
            }else if (host instanceof Activity){
                PermissionRequester.of((Activity)host).requestPermissions(this.args.requestCode, this.args.permissions);
            }else {
                throw new RuntimeException("Host must be an Activity or Fragment!");
            }
        }else {
            // Negative and any other non-positive button all take the denied path.
            notifyDenied();
        }
    }

    private void notifyDenied() {
        if (this.callbacks != null) {
            // A fixed-size list backed by the permissions array.
            List<String> denied = Arrays.asList(this.args.permissions);
            this.callbacks.onPermissionsDenied(this.args.requestCode, denied);
        }
    }

}
