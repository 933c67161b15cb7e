/*
 * Framework DialogFragment version of the rationale dialog: it finds its PermissionCallbacks on
 * attach, builds the dialog from its arguments and routes clicks to a
 * RationaleDialogClickListener.
 */
package com.youzan.mobile.zanpermissions;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.annotation.RestrictTo;

/**
 * 兼容app包下的fragment
 */
@RequiresApi(Build.VERSION_CODES.HONEYCOMB)
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RationaleDialogFragment extends DialogFragment {

    private PermissionCallbacks listener;

    @SuppressLint("NewApi")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment wins when it implements the callbacks and API 17 allows asking for
        // it; otherwise the attaching context is tried; if neither matches, listener stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getParentFragment() != null && getParentFragment() instanceof PermissionCallbacks) {
            this.listener = (PermissionCallbacks) getParentFragment();
        } else if (context instanceof PermissionCallbacks) {
            this.listener = (PermissionCallbacks) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer refers to its host.
        this.listener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so the dialog closes only through a button, which either requests again
        // or takes the denied path.
        setCancelable(false);
        RationaleDialogArgs builder=new RationaleDialogArgs(this.getArguments());
        RationaleDialogClickListener rationaleLis = new RationaleDialogClickListener(this,builder,this.listener);
        return builder.buildDialog(getActivity(),rationaleLis);
    }
}
