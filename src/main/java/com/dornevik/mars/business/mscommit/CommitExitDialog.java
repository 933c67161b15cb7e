/*
 * Confirmation dialog for leaving with an unsent comment. "再看看" only dismisses it, while "离开"
 * finishes the activity the dialog was built with.
 */
package com.dornevik.mars.business.mscommit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dornevik.mars.business.mscommit.views.CommitDialogView;

/**
 * 评价未提交时离开页面的确认弹窗
 */
public class CommitExitDialog extends AlertDialog{

    private CommitExitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        buildView(context);
    }

    private void buildView(final Context context) {
        CommitDialogView dialogView = new CommitDialogView(context);
        dialogView.setCancel("再看看", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }).setConfirm("离开",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing needs an Activity context; with any other context the leave
                        // button does nothing.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }).setTitle("评价尚未提交")
                .setContent("当前已编辑的评价内容还未提交，确定离开吗？");
        setView(dialogView);
    }

    /**
     * Returns null for a null context, so callers must check before calling show(). The dialog is
     * cancelable and has no cancel listener.
     */
    public static CommitExitDialog create(Context context) {
        if (context == null) {
            return null;
        }
        return new CommitExitDialog(context, true, null);
    }
}
