package com.youzan.hotpatch.ui;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.Window;

/**
 * The dialog of MergeLogDialogFragment: no title bar, the fragment's view is its content.
 */
public class MergeLogDialog extends AppCompatDialog {

    public MergeLogDialog(Context context, int theme) {
        super(context, theme);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
