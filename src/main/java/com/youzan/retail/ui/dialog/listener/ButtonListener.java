package com.youzan.retail.ui.dialog.listener;

import android.view.View;

import com.youzan.retail.ui.dialog.utils.YzBaseDialog;

/**
 * Click on a dialog button; the dialog and the clicked view are passed. Returning false lets the
 * dialog close.
 */
public interface ButtonListener {
    boolean onClick(YzBaseDialog dialog, View view);
}
