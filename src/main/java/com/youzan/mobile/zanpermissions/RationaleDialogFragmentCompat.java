/*
 * Support-library version of the rationale dialog, built the same way as the framework one but
 * with no API check before asking for the parent fragment.
 */
package com.youzan.mobile.zanpermissions;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.annotation.RestrictTo;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * 兼容support包下的fragment
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RationaleDialogFragmentCompat extends AppCompatDialogFragment {
    private PermissionCallbacks listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Parent fragment first, then the attaching context; listener stays null if neither
        // implements PermissionCallbacks.
        if (getParentFragment() != null && getParentFragment() instanceof PermissionCallbacks) {
            this.listener = (PermissionCallbacks) getParentFragment();
        } else if (context instanceof PermissionCallbacks) {
            this.listener = (PermissionCallbacks) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A back press or outside tap cannot dismiss it; only a button closes it.
        setCancelable(false);

        RationaleDialogArgs builder = new RationaleDialogArgs(this.getArguments());
        RationaleDialogClickListener rationaleLis = new RationaleDialogClickListener(this,builder,this.listener);
        // Uses getContext() where the framework version uses getActivity().
        return builder.buildDialog(getContext(),rationaleLis);
    }
}
